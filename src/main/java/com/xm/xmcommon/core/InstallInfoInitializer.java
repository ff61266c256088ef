/*
 * Applies install-time identifiers from a ShareInstallConfig during SdkState.init. It records the
 * enabled flag, stores controller and share IDs through DeviceIdUtil when they are valid and still
 * needed, records the app's first-install date together with a clean qid when none is stored yet,
 * and hands share-install info to ShareInstall.
 */
package com.xm.xmcommon.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xm.xmcommon.business.shareIntall.ShareInstall;
import com.xm.xmcommon.business.shareIntall.XMShareInstallInfo;
import com.xm.xmcommon.config.ShareInstallConfig;
import com.xm.xmcommon.util.DeviceIdUtil;
import com.xm.xmcommon.util.StringUtil;

import java.text.SimpleDateFormat;

/**
 * 安装相关信息初始化器
 */
public class InstallInfoInitializer {

    /**
     * Copied from the config on each init; stays false when init gets a null config.
     */
    public static boolean enabled;

    /**
     * 初始化安装后相关信息
     */
    public static void init(Context context, ShareInstallConfig extra) {
        if (extra == null) {
            return;
        }

        enabled = extra.isEnabled();

        // 按配置更新标识
        String controllerId = extra.getControllerId();
        if (!StringUtil.isEmpty(controllerId)) {
            if (DeviceIdUtil.isValidControllerId(controllerId) && DeviceIdUtil.needsControllerId()) {
                DeviceIdUtil.saveControllerId(controllerId);
            }
        }

        String shareId = extra.getShareId();
        if (!StringUtil.isEmpty(shareId)) {
            if (DeviceIdUtil.isValidShareId(shareId) && DeviceIdUtil.needsShareId()) {
                DeviceIdUtil.saveShareId(shareId);
            }
        }

        String cleanQid = extra.getCleanQid();
        // Runs only while no clean qid is stored, so a qid saved by an earlier launch is not
        // replaced here.
        if ((!StringUtil.isEmpty(cleanQid)) && SdkState.isCleanQidMissing()) {
            try {
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                // First-install time in epoch milliseconds, formatted below as yyyy-MM-dd in the
                // device's default time zone.
                long firstInstallTime = packageInfo.firstInstallTime;

                //日期转换
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String installDate = dateFormat.format(firstInstallTime);
                //记录安装日期和渠道 ID
                SdkState.markInstalled(cleanQid, installDate);
            } catch (Exception ex) {
                // If the package lookup fails, nothing is marked and init moves on to
                // share-install handling.
                ex.printStackTrace();
            }
        }

        //处理分享安装信息
        XMShareInstallInfo info = extra.getShareInstallInfo();
        if (info != null && ShareInstall.shouldHandle()) {
            ShareInstall.handle(info);
        }
    }
}
