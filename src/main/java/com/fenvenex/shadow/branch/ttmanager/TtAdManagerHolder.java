package com.fenvenex.shadow.branch.ttmanager;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 头条广告SDK的全局实例，init之前为null
 */
public class TtAdManagerHolder {
    private static TTAdManager adManager;

    public static void init(Application application, String appId, String appName) {
        // A later init replaces the instance that get returns.
        adManager = new TTAdManager(application, appId, appName);
    }

    public static TTAdManager get() {
        return adManager;
    }
}
