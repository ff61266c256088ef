package com.xm.busniess.welcome.init;

import android.app.Application;

import com.xm.business.app.base.ActivityTracker;
import com.xm.busniess.polling.PollingLifecycle;
import com.xm.common.boot.AppBootstrap;
import com.xm.common.receiver.AppGlobalReceiver;

/**
 * description : 应用初始化器，负责按顺序初始化 SDK 与基础设施。
 * <p>初始化顺序说明：</p>
 * <ol>
 *   <li>基础配置：{@link AppBootstrap#init}</li>
 *   <li>外部 SDK：{@link SdkInitializer#initSdks} 初始化 crash 上报、核心库、广告、图片、分享安装</li>
 *   <li>基础设施：注册广播接收器、Activity 跟踪、轮询监听</li>
 * </ol>
 */
public class AppInitializer {

    /**
     * 应用全量初始化入口。
     *
     * @param context 应用 Application
     */
    public static void initApp(Application context) {
        // Order matters: AppBootstrap sets ChannelInfo's first-open flag, which initShareInstall
        // reads inside initSdks.
        AppBootstrap.init(context);
        SdkInitializer.initSdks(context);
        initBase(context);
    }

    /**
     * 注册全局广播、Activity 跟踪与轮询监听。
     *
     * @param context 应用 Application
     */
    private static void initBase(Application context) {
        AppGlobalReceiver.register(context.getApplicationContext());

        // The polling listener is added only after ActivityTracker is registered.
        ActivityTracker.register(context);
        ActivityTracker.addListener(PollingLifecycle.lifecycleListener);
    }
}
