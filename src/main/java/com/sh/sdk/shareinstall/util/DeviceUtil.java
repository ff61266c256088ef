package com.sh.sdk.shareinstall.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 功能：设备与应用信息
 */
public class DeviceUtil {

    /**
     * Android Q 以下且有电话权限时取 IMEI，否则取 ANDROID_ID；都取不到时为空串。
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            // An exception while reading the IMEI is only logged, and the code falls back to
            // ANDROID_ID.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty IMEI is treated like a missing one.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Callers never receive null, only "" when no id is found.
        return id == null ? "" : id;
    }

    public static String getVersionName(Context context) {
        try {
            // A null context or missing package info gives "" instead of throwing.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
