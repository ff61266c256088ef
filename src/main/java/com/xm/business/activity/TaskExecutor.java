/*
 * Shares one cached thread pool: execute hands a task to it, which reuses an idle thread or
 * creates a non-daemon one named app_base_thread, and getExecutor exposes the same
 * ExecutorService.
 */
package com.xm.business.activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 线程池
 */
public class TaskExecutor {

    private static ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "app_base_thread");
            thread.setDaemon(false);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
