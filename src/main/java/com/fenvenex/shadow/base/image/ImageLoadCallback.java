package com.fenvenex.shadow.base.image;

/**
 * Result of an image load: a Bitmap or a Drawable on success.
 */
public interface ImageLoadCallback {
    /**
     * image is an Object so either a Bitmap or a Drawable can be passed through one method.
     */
    void onSuccess(Object image);

    void onFailure(Exception ex);
}
