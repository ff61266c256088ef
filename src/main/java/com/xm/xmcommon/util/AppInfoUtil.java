package com.xm.xmcommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用包信息
 */
public class AppInfoUtil {

    private static PackageInfo getPackageInfo(Context context) {
        // Any lookup failure returns null, which the getters turn into "" or 0.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context);
        // The int versionCode field is used, so 12 gives "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context);
        // 0 means the context was null or the lookup failed.
        return info == null ? 0L : info.firstInstallTime;
    }
}
