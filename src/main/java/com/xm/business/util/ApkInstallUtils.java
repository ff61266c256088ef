/*
 * Hands APK files to the system installer, records which package was last handed off and when, and
 * launches or queries installed apps through PackageManager. installApk writes the time and
 * package name to AppPreferences, and isRecentlyInstalled reads those two keys back, so it only
 * sees installs started through installApk. Exceptions are caught and printed rather than thrown.
 */
package com.xm.business.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.xm.business.common.storage.preference.AppPreferences;
import com.xm.business.common.toast.ToastHelper;

import java.io.File;

public class ApkInstallUtils {

    /**
     * 根据文件路径安装apk
     */
    public static void install(Context context, String filePath, String packageName) {
        // An empty path shows a toast instead of calling installApk; a path naming no existing
        // file gets the same toast from installApk.
        if (TextUtils.isEmpty(filePath)) {
            ToastHelper.showLong("安装包不存在");
        } else {
            installApk(context, new File(filePath), packageName);
        }
    }


    public static boolean installApk(Context context, File file, String packageName) {
        try {
            if (file != null && FileUtils.checkFileExists(file)[1]) {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                intent.putExtra("apk_install_from_app", true);
                context.startActivity(intent);

                // Recorded after startActivity returns, so true means the installer screen was
                // started, not that installation finished.
                AppPreferences.getInstance().put("apk_install_time", System.currentTimeMillis());
                AppPreferences.getInstance().put("apk_install_package_name", packageName);
                return true;
            } else {
                ToastHelper.showLong("安装包不存在");
                return false;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return false;
    }


    /**
     * 一分钟内安装的包
     */
    public static boolean isRecentlyInstalled(String packageName) {
        // True only for the stored package name handed off within the last 60,000 ms.
        if (!TextUtils.equals(packageName, AppPreferences.getInstance().getString("apk_install_package_name", ""))) {
            return false;
        }

        // Default 0 makes the gap huge when no time is stored. Example: stored 1,000,000 and now
        // 1,045,000 gives 45,000, under 60,000, so true; at 1,061,000 the gap is 61,000, so false.
        long lastApkInstallTime = AppPreferences.getInstance().getLong("apk_install_time", 0);
        long currentTime = System.currentTimeMillis();

        return (currentTime - lastApkInstallTime) < 60 * 1000L;
    }

    /**
     * 启动app
     */
    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Sent through a one-shot PendingIntent with request code 0; false means the
                // package has no launch intent or sending threw.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);
                pendingIntent.send();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 判断包名的app是否安装，方式：获取包信息
     *
     * @param context     上下文
     * @param packageName 要判断的app的包名
     * @return true表示已安装，false表示未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 通过 apk 文件获取包名
     *
     * @param context  上下文
     * @param filePath apk文件路径
     */
    public static String getApkPackageName(Context context, String filePath) {
        String pkgName = "";
        try {
            // Parses the archive without installing it; a missing or invalid file gives null and
            // leaves the empty result.
            PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = pkg != null ? pkg.applicationInfo : null;
            if (appInfo != null) {
                appInfo.sourceDir = filePath;
                appInfo.publicSourceDir = filePath;
                pkgName = pkg.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

}
