/*
 * Each start call starts polling at once and posts a main-thread task that initializes the user
 * session one second later; the static initialized flag lets only the first task that runs call
 * initUser.
 */
package com.xm.busniess.welcome.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * description : 延迟启动任务 - 启动轮询，1 秒后初始化用户（只执行一次）
 */
public class DelayedStartup {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    public static void start(Context context) {
        PollingStarter.startPolling();
        postInit(context);
    }

    private static void postInit(final Context context) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (initialized) return;
                initialized = true;
                UserSessionStarter.initUser(context);
            }
        }, 1000);
    }
}
