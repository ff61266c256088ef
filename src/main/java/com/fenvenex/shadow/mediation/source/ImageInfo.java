package com.fenvenex.shadow.mediation.source;

/**
 * Holds one image URL as given; null or empty is not rejected.
 */
public class ImageInfo {
    private final String url;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
