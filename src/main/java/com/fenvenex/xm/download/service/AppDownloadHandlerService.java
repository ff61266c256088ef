package com.fenvenex.xm.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvenex.xm.download.ApkDownloader;

/**
 * 下载通知的点击：继续、安装、删除
 */
public class AppDownloadHandlerService extends Service {

    /**
     * These action strings must match the ones set on the notification intents.
     */
    public static final String ACTION_CONTINUE = "com.xm.dsp.AppDownloadContinue";
    public static final String ACTION_INSTALL = "com.xm.dsp.AppDownloadInstall";
    public static final String ACTION_DELETE = "com.xm.dsp.AppDownloadDelete";
    public static final String EXTRA_RAW_URL = "extra_raw_url";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing URL does nothing, but the service still stops below.
        String rawUrl = intent != null ? intent.getStringExtra(EXTRA_RAW_URL) : null;
        if (rawUrl != null) {
            String action = intent.getAction();
            if (ACTION_CONTINUE.equals(action)) {
                ApkDownloader.getInstance().resume(this, rawUrl);
            } else if (ACTION_INSTALL.equals(action)) {
                ApkDownloader.getInstance().install(this, rawUrl);
            } else if (ACTION_DELETE.equals(action)) {
                ApkDownloader.getInstance().delete(rawUrl);
            }
        }
        // Stops only for this startId, so a command delivered later keeps the service alive;
        // NOT_STICKY avoids a restart with a null intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
