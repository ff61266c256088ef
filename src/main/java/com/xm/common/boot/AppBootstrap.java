package com.xm.common.boot;

import android.app.Application;
import android.content.Context;

import com.house.AdConfig;
import com.xm.AppContextHolder;
import com.xm.business.app.config.ChannelUtils;
import com.xm.business.app.config.UrlConfig;
import com.xm.business.common.storage.preference.AppPreferences;

/**
 * description : 启动时的基础配置初始化。
 * <p>包含：AppContextHolder、URL 配置、首次打开标识。</p>
 */
public class AppBootstrap {

    /**
     * 启动时执行基础配置。
     *
     * @param context 应用 Application 实例，用于取 applicationContext 及各工具类初始化
     */
    public static void init(Application context) {
        Context appContext = context.getApplicationContext();
        // AppContextHolder is filled before UrlConfig and the preference read, which may depend on
        // it.
        initCore(context, appContext);
        UrlConfig.init(appContext, false);
        initFirstOpen();
        AdConfig.setCollectDeviceInfo(false);
    }

    private static void initCore(Application application, Context appContext) {
        AppContextHolder.setDebuggable(false);
        AppContextHolder.setApplication(application);
        AppContextHolder.setContext(appContext);
    }

    /**
     * 记录是否首次打开应用。
     */
    private static void initFirstOpen() {
        // The key defaults to true, so the first run reads true and stores false. Later runs read
        // false, and ChannelUtils gets the first-open value.
        boolean isFirstOpen = AppPreferences.getInstance().getBoolean("is_app_first_open", true);
        if (isFirstOpen) {
            AppPreferences.getInstance().putBoolean("is_app_first_open", false);
        }
        ChannelUtils.setFirstOpen(isFirstOpen);
    }
}
