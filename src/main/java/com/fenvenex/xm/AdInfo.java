package com.fenvenex.xm;

/**
 * 广告的一张图片素材
 */
public class AdInfo {
    private final String imageUrl;

    /**
     * The URL is kept as given. AdItem only creates these for non-empty URLs.
     */
    public AdInfo(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
