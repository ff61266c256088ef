package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.ImageInfo;

import java.util.List;
import java.util.Map;

/**
 * 广告素材
 */
public interface Material {
    String getTitle();

    String getDescription();

    String getIconUrl();

    String getAppName();

    String getPackageName();

    String getButtonText();

    String getDeepLink();

    String getDownloadUrl();

    String getLandingUrl();

    String getSourceName();

    int getInteractionType();

    List<ImageInfo> getImages();

    Map<String, String> getExtras();
}
