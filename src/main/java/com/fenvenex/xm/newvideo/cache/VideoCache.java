package com.fenvenex.xm.newvideo.cache;

import android.content.Context;

import java.io.File;

/**
 * 视频缓存，文件放在 cacheDirectory 下
 */
public class VideoCache {
    private final File cacheDirectory;

    private VideoCache(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public static class Builder {
        private File cacheDirectory;

        public Builder(Context context) {
            // The default is a subdirectory of the app cache dir, which the system may clear.
            this.cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public VideoCache build() {
            // Created once at build time, parents included.
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();
            }
            return new VideoCache(cacheDirectory);
        }
    }
}
