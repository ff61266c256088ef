package com.xm.xmcommon.business.init;

import android.content.Context;

/**
 * 进程最早的初始化 (attachBaseContext)：保存 Context，供 SdkState.init 之前使用
 */
public class CommonInitializer {

    private static Context context;

    /**
     * Stored exactly as passed. getContext returns null until this runs.
     */
    public static void init(Context base) {
        context = base;
    }

    public static Context getContext() {
        return context;
    }
}
