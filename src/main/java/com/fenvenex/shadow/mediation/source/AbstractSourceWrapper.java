/*
 * Base for ad materials whose text and link fields come from one SourceInfo passed to the
 * constructor. Each getter forwards to that SourceInfo and returns null, or -1 for the interaction
 * type, when none was given. Expiry, usage counting and the interaction proxy are inherited from
 * BaseSource.
 */
package com.fenvenex.shadow.mediation.source;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fenvenex.shadow.base.WeakHolder;
import com.fenvenex.shadow.mediation.api.SourceInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSourceWrapper extends BaseSource implements AdSource {
    /**
     * This map is static, so every wrapper instance shares it. Keys hold an Activity weakly, and
     * values hold a FrameLayout weakly.
     */
    private static final Map<WeakHolder<Activity>, WeakReference<FrameLayout>> activityContainers = new HashMap<>();

    /**
     * This may be null, and every getter checks for that rather than throwing.
     */
    private SourceInfo sourceInfo;

    public AbstractSourceWrapper(SourceInfo info) {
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
        // Without a SourceInfo this returns -1 instead of failing, so callers see -1 as the type.
        return sourceInfo != null ? sourceInfo.getInteractionType() : -1;
    }

    @Override
    public List<ImageInfo> getImages() {
        // This returns null rather than an empty list unless a subclass overrides it.
        return null;
    }

    @Override
    public boolean isValid() {
        // The material reports itself as not valid unless a subclass overrides this.
        return false;
    }

}
