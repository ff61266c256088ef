/*
 * Builds a Fresco ImagePipelineConfig with a bitmap memory cache sized from the heap limit and two
 * disk caches. The small-image disk cache sits in the app's internal cache directory, and the main
 * one sits in a directory that FileUtils resolves. Each disk cache is capped at 100 MB, dropping
 * to 60 MB on low disk space and 20 MB on very low disk space. Bitmaps decode as RGB_565 with
 * downsampling enabled.
 */
package com.xm.business.common.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.xm.business.util.FileUtils;

public class ImagePipelineConfigFactory {

    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * Computed once at class load from the heap limit; for example, a 256 MB maximum heap gives a
     * 64 MB cache size.
     */
    private static final int memoryCacheSize = maxMemory / 4;

    public static ImagePipelineConfig createConfig(Context context) {


        // Arguments are max cache bytes, max entries, max eviction-queue bytes, max eviction-queue
        // entries and max entry size. Here both byte limits are the quarter-heap size, and the
        // counts and entry size are unbounded via Integer.MAX_VALUE.
        final MemoryCacheParams poolParams = new MemoryCacheParams(memoryCacheSize, Integer.MAX_VALUE, memoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);

        // Every get call returns the same captured params object, so the memory limits stay fixed
        // for the pipeline's lifetime.
        Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return getPoolParams();
            }

            public MemoryCacheParams getPoolParams() {
                return poolParams;
            }
        };

        // Disk trimming goes to a no-op registry, so only the size caps bound this cache.
        DiskCacheConfig diskCacheSmall = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("ImagePipelineCacheSmall")
                .setMaxCacheSize(100L * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(60L * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(20L * 1024 * 1024)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();
        DiskCacheConfig diskCacheDefault = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(FileUtils.getExternalFilesDirCompat(
                        context,
                        "ImagePipelineCacheDefault"))
                .setMaxCacheSize(100L * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(60L * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(20L * 1024 * 1024)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory but
        // dropping alpha.
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565).setBitmapMemoryCacheParamsSupplier(supplier).setSmallImageDiskCacheConfig(diskCacheSmall)
                .setMainDiskCacheConfig(diskCacheDefault)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setDownsampleEnabled(true);

        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
            }
        });

        return configBuilder.build();
    }

}
