/*
 * Builds the configuration for three SDKs and starts them in a fixed order: the common SDK, then
 * the core SDK, then the user SDK. The common SDK receives the app type, channel values, app key
 * and package name, a shared task executor, and a UserInfoProvider. That provider reads user data
 * from XMUserSdk on each call rather than at construction, so handing it over before
 * XMUserSdk.init runs reads nothing early.
 */
package com.xm.busniess.init;

import android.app.Application;
import android.content.Context;

import com.drarelin.dfj.R;
import com.xm.business.activity.TaskExecutor;
import com.xm.business.app.config.ChannelUtils;
import com.xm.business.common.storage.preference.PreferenceHelper;
import com.xm.busniess.userinfo.UserApiSettings;
import com.xm.busniess.userinfo.UserInfoProvider;
import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.XmCommonSdk;
import com.xm.xmcommon.config.bean.ExtraConfig;
import com.xm.xmuser.SdkConfig;
import com.xm.xmuser.XMUserSdk;

public class XmSdkInitializer {

    public static void initialize(Application application) {
        Context context = application.getApplicationContext();
        String appTypeId = context.getResources().getString(R.string.bk);
        // Logging follows the stored "agree_privacy_policy" flag, so it stays off on a fresh
        // install until that flag is written as true.
        boolean isDebug = PreferenceHelper.getInstance().getBoolean("agree_privacy_policy", false);
        String appKey = context.getString(R.string.ei);

        ExtraConfig extraConfig = new ExtraConfig();
        extraConfig.setPackageName(context.getPackageName());
        extraConfig.setAppKey(appKey);

        UserInfoProvider userInfoProvider = new UserInfoProvider();

        CommonConfig commonConfig = new CommonConfig.Builder()
                .setAppTypeId(appTypeId)
                .setAppQid(ChannelUtils.getChannel(context))
                .setAppCqid(ChannelUtils.getSmallVersion(context))
                .setSandboxEnabled(false)
                .setLoggingEnabled(isDebug)
                .setExtraConfig(extraConfig)
                .setExtraService(userInfoProvider)
                .setExecutor(TaskExecutor.getExecutor())
                .build();

        XmCommonSdk.getInstance().init(application, commonConfig);
        com.xm.sdk.XmSdk.getInstance().init(application);

        // 用户模块配置
        UserApiSettings apiSettings = new UserApiSettings();
        SdkConfig sdkConfig = new SdkConfig.Builder()
                .setSettings(apiSettings)
                .build();
        // The user SDK gets only the endpoint settings from UserApiSettings.
        XMUserSdk.getInstance().init(sdkConfig);
    }

}
