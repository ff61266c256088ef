package com.xm.xmcommon.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 线程池。宿主在 SdkState.init 时传入自己的线程池；在此之前 (例如 HttpClient 先被加载) 使用默认线程池。
 */
public class ThreadUtil {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // The default pool is created lazily on first use. A later setExecutor replaces it
            // without shutting it down.
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static synchronized void setExecutor(ExecutorService service) {
        // Null is ignored and the current pool is kept.
        if (service != null) {
            executor = service;
        }
    }
}
