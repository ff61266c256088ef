/*
 * Base for priced ad materials whose fields come from a SourceInfo and which carry a mutable map
 * of string extras. Getters forward to the SourceInfo, returning null, or -1 for the interaction
 * type, when none was given. getPriority is left to subclasses.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.SourceInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class MapSourceWrapper extends BaseSource implements PricedSource {

    /**
     * Each instance creates this map, and getExtras returns it directly, so callers write into
     * this same map. BaseSource's getExtras returns null, but this one never does.
     */
    private final Map<String, String> extras = new HashMap<>();

    /**
     * Null is allowed here, and each getter handles it.
     */
    private SourceInfo sourceInfo;

    public MapSourceWrapper(SourceInfo info) {
        this.sourceInfo = info;
    }

    @Override
    public String getTitle() {
        return sourceInfo != null ? sourceInfo.getTitle() : null;
    }

    @Override
    public String getDescription() {
        return sourceInfo != null ? sourceInfo.getDescription() : null;
    }

    @Override
    public String getIconUrl() {
        return sourceInfo != null ? sourceInfo.getIconUrl() : null;
    }

    @Override
    public String getAppName() {
        return sourceInfo != null ? sourceInfo.getAppName() : null;
    }

    @Override
    public String getPackageName() {
        return sourceInfo != null ? sourceInfo.getPackageName() : null;
    }

    @Override
    public String getButtonText() {
        return sourceInfo != null ? sourceInfo.getButtonText() : null;
    }

    @Override
    public String getDeepLink() {
        return sourceInfo != null ? sourceInfo.getDeepLink() : null;
    }

    @Override
    public String getDownloadUrl() {
        return sourceInfo != null ? sourceInfo.getDownloadUrl() : null;
    }

    @Override
    public String getLandingUrl() {
        return sourceInfo != null ? sourceInfo.getLandingUrl() : null;
    }

    @Override
    public String getSourceName() {
        return sourceInfo != null ? sourceInfo.getSourceName() : null;
    }

    @Override
    public int getInteractionType() {
        // -1 is the fallback when no SourceInfo was given.
        return sourceInfo != null ? sourceInfo.getInteractionType() : -1;
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public boolean isValid() {
        // The material reports itself as not valid unless a subclass overrides this.
        return false;
    }

}
