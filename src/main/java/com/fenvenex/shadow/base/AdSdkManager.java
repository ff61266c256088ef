package com.fenvenex.shadow.base;

import android.app.Application;

import com.fenvenex.shadow.branch.image.ImageLoader;

/**
 * Holds the SDK's process-wide service; getService and getInstance return the same object, null
 * until init runs.
 */
public class AdSdkManager {
    /**
     * Volatile so a service set by init on one thread is seen by the others without locking;
     * before init both getters return null.
     */
    private static volatile BaseService service;

    /**
     * A later call replaces the service. The host hands in no downloader or logger of its own: the
     * SDK downloads and logs by itself, so those two are accepted and not kept.
     */
    public static void init(Application application, AppConfig appConfig, EnvConfig envConfig,
                            BaseHandler handler, ImageLoader imageLoader, Object downloader, Logger logger) {
        service = new BaseService(application, appConfig, envConfig, handler, imageLoader);
    }

    public static BaseService getService() {
        return service;
    }

    public static BaseService getInstance() {
        return service;
    }
}
