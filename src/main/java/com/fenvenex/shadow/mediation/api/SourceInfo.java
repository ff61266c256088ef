package com.fenvenex.shadow.mediation.api;

/**
 * The text and links of one ad as a network returns them.
 */
public interface SourceInfo {
    String getTitle();

    String getDescription();

    String getIconUrl();

    /**
     * A single image URL, where Material gives a list of images.
     */
    String getImageUrl();

    String getAppName();

    String getPackageName();

    String getButtonText();

    String getDeepLink();

    String getDownloadUrl();

    String getLandingUrl();

    String getSourceName();

    int getInteractionType();
}
