/*
 * Loads an image URI through Glide as a Bitmap into a caller-supplied target, picking the disk
 * cache strategy from the URI's suffix.
 */
package com.xm.business.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideImageLoader {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A URI ending in ".gif" caches only the source data (SOURCE); any other URI, null included,
     * uses ALL.
     */
    private static DiskCacheStrategy getDiskCacheStrategy(String uri) {
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        if (uri != null && uri.endsWith(".gif")) {
            diskCacheStrategy = DiskCacheStrategy.SOURCE;
        }
        return diskCacheStrategy;
    }

    public static void loadImage(Context context, String uri, SimpleTarget<Bitmap> target) {
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(uri);
        // Passing the application context ties the request to the application's lifecycle instead
        // of the caller's.
        Glide.with(context.getApplicationContext())
                .load(uri)
                .asBitmap()
                .diskCacheStrategy(diskCacheStrategy)
                .into(target);
    }

}
