/*
 * Base for showable materials backed by one SourceInfo. Text and link getters forward to it,
 * returning null, or -1 for the interaction type, when it is absent. Its single image URL, if
 * present, is exposed as a one-element image list. Subclasses supply show.
 */
package com.fenvenex.shadow.mediation.source;

import android.text.TextUtils;

import com.fenvenex.shadow.mediation.api.SourceInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleUrlListSource extends BaseSource implements ShowableSource {

    /**
     * This may be null, and it is set only in the constructor.
     */
    private SourceInfo sourceInfo;

    public SingleUrlListSource(SourceInfo info) {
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
        // Without a SourceInfo, -1 is returned instead of an interaction type.
        return sourceInfo != null ? sourceInfo.getInteractionType() : -1;
    }

    @Override
    public List<ImageInfo> getImages() {
        // No SourceInfo, or an empty or null image URL, yields null rather than an empty list.
        if (sourceInfo == null || TextUtils.isEmpty(sourceInfo.getImageUrl())) {
            return null;
        }
        // For example, an image URL of "a.png" yields a list holding one ImageInfo for "a.png". A
        // new ArrayList is built on every call, so changing it does not affect later calls.
        ImageInfo image = new ImageInfo(sourceInfo.getImageUrl());
        List<ImageInfo> urls = new ArrayList<>();
        urls.add(image);
        return urls;
    }
}
