package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sh.sdk.shareinstall.config.ShareConfig;

/**
 * 功能：读取应用配置（manifest meta-data 中的 appkey 与渠道、版本号），保存在 ShareConfig
 */
public class SdkConfig {

    public static final String META_APP_KEY = "ShareInstall_APPKEY";
    public static final String META_CHANNEL = "ShareInstall_CHANNEL";

    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * Reads appkey and channel from manifest meta-data; a missing key becomes "". Without any
     * meta-data the previous values stay. Any exception is only logged and skips setting
     * initialized.
     */
    public void init(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                ShareConfig.appKey = valueOf(meta.get(META_APP_KEY));
                ShareConfig.channel = valueOf(meta.get(META_CHANNEL));
            }
            // The version code is read even without meta-data. A failure here still skips
            // initialized.
            ShareConfig.versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
            ShareConfig.initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Manifest meta-data made only of digits is stored as a number, so values are read with get()
     * and turned into text. Null becomes "".
     */
    private static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public String getAppKey() {
        return ShareConfig.appKey;
    }
}
