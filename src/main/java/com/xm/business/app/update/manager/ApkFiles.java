/*
 * Works out where a downloaded update APK is cached and reads the version name out of an APK file.
 * Paths are keyed by the MD5 of the download URL, so the same URL always maps to the same file and
 * a cached download can be found again.
 */
package com.xm.business.app.update.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xm.AppContextHolder;
import com.xm.business.util.FileUtils;
import com.xm.xmcommon.util.Md5Util;

import java.io.File;

public class ApkFiles {

    public static String cacheDir = "cache";

    private static String getCacheDir() {
        File dir = FileUtils.getExternalFilesDirCompat(AppContextHolder.getContext(), cacheDir);
        String cacheDirPath = "";
        // If the external files directory is unavailable the prefix stays empty, and getApkPath
        // then yields a root-level path such as "/<md5>.apk".
        if(dir!=null){
            cacheDirPath = dir.getAbsolutePath();
        }
        return cacheDirPath;
    }

    /**
     * 【获取缓存的存储的路径】
     */
    public static String getApkPath(String url) {
        String name = Md5Util.getMd5(url) + ".apk";
        return getCacheDir() + "/" + name;
    }

    /**
     * 获取apk文件的版本信息
     */
    public static String getApkVersionName(Context context, String apkPath) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
            // Returns null when the file cannot be parsed as an APK, and any exception also ends
            // in null.
            if (null == packageInfo) {
                return null;
            }
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
