/*
 * Holds the application Context and lazily builds one shared VideoCache stored in a "video-cache"
 * folder under the context's cache directory. setContext must run before getCache or getCacheDir,
 * because both read appContext.
 */
package com.fenvenex.xm.newvideo;

import android.content.Context;

import com.fenvenex.xm.newvideo.cache.VideoCache;

import java.io.File;

public class VideoCacheManager {

    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        VideoCacheManager.appContext = context;
    }

    private static VideoCache cache;

    public static VideoCache getCache() {
        if (cache!=null) {
            return cache;
        }
        cache = new VideoCache.Builder(appContext).cacheDirectory(getCacheDir()).build();
        return cache;
    }

    public static File getCacheDir() {
        return new File(appContext.getCacheDir(), "video-cache");
    }

    public static boolean isCacheEnabled() {
        return true;
    }

}
