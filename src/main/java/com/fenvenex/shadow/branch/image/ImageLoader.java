package com.fenvenex.shadow.branch.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvenex.shadow.base.image.ImageLoadCallback;
import com.xm.business.common.image.GlideImageLoader;

/**
 * The host's image loader handed to the ad SDK; loads through the app's GlideImageLoader.
 */
public class ImageLoader {

    /**
     * No failure override: when a load fails, the ImageView keeps whatever it showed before.
     */
    public void load(Context context, final ImageView imageView, String url) {
        GlideImageLoader.loadImage(context, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * The callback gets the Bitmap on success and the loader's exception on failure; each load
     * calls exactly one of them.
     */
    public void load(Context context, String url, final ImageLoadCallback callback) {
        GlideImageLoader.loadImage(context, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                callback.onSuccess(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onFailure(e);
            }
        });
    }
}
