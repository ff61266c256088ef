/*
 * Lazily created singleton that forwards SDK calls to the reporting and tracking classes. init
 * rejects a null Application, registers the LogCallbacks listeners first, then requests an install
 * report with false, initialises ShareInstall and starts AppListReporter. start requests an
 * install report with true and an open report with "1" and false, and recordAction hands entries
 * to ReportUploader.saveRecord.
 */
package com.xm.sdk;

import android.app.Application;

import com.xm.report.AppListReporter;
import com.xm.report.InstallReporter;
import com.xm.report.OpenReporter;
import com.xm.report.ReportUploader;
import com.xm.log.LogCallbacks;
import com.xm.sdk.act.ActEntry;
import com.xm.xmcommon.business.shareIntall.ShareInstall;
import com.xm.xmcommon.core.ActivityTracker;
import com.xm.xmcommon.tracker.Tracker;

public class XmSdk {
    private static XmSdk instance;

    private XmSdk() {
        // do nothing
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner one stops two threads that both passed the first check from each constructing one.
     */
    public static XmSdk getInstance() {
        if (instance == null) {
            synchronized (XmSdk.class) {
                if (instance == null) {
                    instance = new XmSdk();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        if(application == null){
            throw new IllegalArgumentException("application can not be null");
        }
        ActivityTracker.addListener(LogCallbacks.listener);
        Tracker.getInstance().addListener(LogCallbacks.oaidListener);
        Tracker.getInstance().addListener(LogCallbacks.startupListener);
        ShareInstall.setListener(LogCallbacks.shareInstallListener);

        InstallReporter.reportInstall(false);

        ShareInstall.init();

        AppListReporter.start();
    }

    public void setAppKey(String appKey){
        OpenReporter.pendingWakeWay = appKey;
    }

    public void start() {
        InstallReporter.reportInstall(true);
        OpenReporter.reportOpen("1", false);
    }

    public void recordAction(ActEntry actEntry){
        ReportUploader.saveRecord(actEntry);
    }
}
