package com.xm.business.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.b.g;

public class GlideImageLoader {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GIF URIs switch from ALL to SOURCE; a null or other URI keeps ALL. The match is
     * case-sensitive, so ".GIF" keeps ALL.
     */
    private static DiskCacheStrategy getDiskCacheStrategy(String uri) {
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        if (uri != null && uri.endsWith(".gif")) {
            diskCacheStrategy = DiskCacheStrategy.SOURCE;
        }
        return diskCacheStrategy;
    }

    public static void loadImage(Context context, String uri, g<Bitmap> target) {
        DiskCacheStrategy diskCacheStrategy = getDiskCacheStrategy(uri);
        // The application context is used so the request is not tied to the caller's context.
        com.bumptech.glide.g.b(context.getApplicationContext())
                .a(uri)
                .h()
                .a(diskCacheStrategy)
                .a(target);
    }

}
