/*
 * Static listener instances that connect app-wide events from the common library to the report
 * classes: foreground and background changes, OAID readiness, share-install results and startup
 * completion. Each listener calls the matching reporters in a fixed order and keeps no state of
 * its own.
 */
package com.xm.log;

import android.app.Activity;

import com.xm.sdk.prefs.PrefsStore;
import com.xm.report.DurationReporter;
import com.xm.report.InstallReporter;
import com.xm.report.OnlineTimeReporter;
import com.xm.report.OpenReporter;
import com.xm.report.PermissionReporter;
import com.xm.report.ReportUploader;
import com.xm.xmcommon.business.shareIntall.ShareInstallListener;
import com.xm.xmcommon.core.ActivityTracker;
import com.xm.xmcommon.listener.OaidReadyListener;
import com.xm.xmcommon.listener.StartupListener;

/**
 * Log回调
 */
public class LogCallbacks {

    /**
     * On foreground, sends an open report of type "0", starts online-time tracking, then reports
     * permissions. On background, it first uploads pending reports, then reports the online time
     * using isHomeBack, then uploads durations.
     */
    public static ActivityTracker.ForegroundListener listener = new ActivityTracker.ForegroundListener() {
        @Override
        public void onForeground(Activity activity, boolean isHomeFront) {
            // 程序开启上报
            OpenReporter.reportOpen("0", isHomeFront);
            //进入前台-在线时长
            OnlineTimeReporter.recordStart();
            //上报权限信息
            PermissionReporter.reportPermissions();
        }

        @Override
        public void onBackground(Activity activity, boolean isHomeBack) {
            //程序退后台，上报未上报数据
            ReportUploader.uploadPending();
            // 退后台-在线时长
            OnlineTimeReporter.reportOnlineTime(isHomeBack);
            //退后台-时长上报
            DurationReporter.uploadDurations();
        }
    };

    /**
     * Once OAID is available, sends the install report and then an open report of type "2".
     */
    public static OaidReadyListener oaidListener = new OaidReadyListener() {
        @Override
        public void onOaidReady() {
                InstallReporter.reportInstall(true);
                OpenReporter.reportOpen("2", false);
        }
    };

    public static ShareInstallListener shareInstallListener = new ShareInstallListener() {
        @Override
        public void onInstall(String coopType, String activityId, ShareInstallListener.InstallInfo bean) {
            InstallReporter.reportShareInstall(coopType, activityId, bean);
            // The stored flag defaults to true, so the type "2" open report is sent unless that
            // key was saved as false.
            boolean needOaidOpenLog = PrefsStore.getInstance().getBoolean("key_open_log_need_again_report_oaid", true);
            if (needOaidOpenLog) {
                OpenReporter.reportOpen("2", false);
            }
        }
    };

    public static StartupListener startupListener = new StartupListener() {
        @Override
        public void onStartupFinish() {
            InstallReporter.reportInstall(true);
        }
    };

}
