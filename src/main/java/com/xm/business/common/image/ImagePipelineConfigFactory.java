package com.xm.business.common.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.common.a.c;
import com.facebook.common.internal.i;
import com.facebook.common.memory.e;
import com.facebook.imagepipeline.b.q;
import com.facebook.imagepipeline.c.h;
import com.xm.business.util.FileUtils;

public class ImagePipelineConfigFactory {

    /**
     * Taken once at class load; maxMemory is a long, so the cast assumes the heap limit fits in an
     * int.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap; for example a 256 MB limit gives a 64 MB cache size.
     */
    private static final int memoryCacheSize = maxMemory / 4;

    public static h createConfig(Context context) {


        // The same quarter-heap figure is passed twice, with the remaining three arguments left
        // unbounded at Integer.MAX_VALUE.
        q poolParams = new q(memoryCacheSize, Integer.MAX_VALUE, memoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);

        // Hands the pipeline the same prebuilt params object on every call rather than building a
        // new one.
        i suppplier = new i() {
            @Override
            public Object b() {
                return getPoolParams();
            }

            public q getPoolParams() {
                return poolParams;
            }
        };

        // Kept under the app's internal cache directory; 100, 60 and 20 MB are given in bytes,
        // e.g. 100 * 1024 * 1024 = 104857600.
        com.facebook.cache.disk.b diskCacheSmall = com.facebook.cache.disk.b
                .a(context)
                .a(context.getApplicationContext().getCacheDir())
                .a("ImagePipelineCacheSmall")
                .a(100L * 1024 * 1024)
                .b(60L * 1024 * 1024)
                .c(20L * 1024 * 1024)
                .a(c.a())
                .a();
        // Same size limits as the small cache, but stored in the folder FileUtils resolves under
        // external files.
        com.facebook.cache.disk.b diskCacheDefault = com.facebook.cache.disk.b
                .a(context)
                .a(FileUtils.getExternalFilesDirCompat(
                        context,
                        "ImagePipelineCacheDefault"))
                .a(100L * 1024 * 1024)
                .b(60L * 1024 * 1024)
                .c(20L * 1024 * 1024)
                .a(c.a())
                .a();

        h.a configBuilder = h.a(context)
                .a(Bitmap.Config.RGB_565).a(suppplier).b(diskCacheSmall)
                .a(diskCacheDefault)
                .a(e.a())
                .a(true);

        e.a().a(new com.facebook.common.memory.a() {
        });

        return configBuilder.b();
    }

}
