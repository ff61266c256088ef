package com.tordavex.sdk.tinker.c;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

/**
 * Reports patch loading errors to the patch server.
 */
public class a extends DefaultLoadReporter {
    public a(Context context) {
        super(context);
    }

    /**
     * When the patch was rolled back, the other processes are killed so they restart without it.
     */
    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
        if (fileType == 1) {
            TinkerLoadResult result = Tinker.with(context).getTinkerLoadResultIfPresent();
            if (result.currentVersion != null && "00000000000000000000000000000000".equals(result.currentVersion)) {
                TinkerLog.e("Tinker.ServerLoadReporter", "Roll back patch when restarting main process, restart all other process also!");
                ShareTinkerInternals.killAllOtherProcess(context);
            }
        }
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        int newErrPoint;
        switch (errorCode) {
            case -4:
                newErrPoint = -101;
                break;
            case -3:
                newErrPoint = e.getMessage().contains("checkResInstall failed")
                    ? -105 : -104;
                break;
            case -2:
                newErrPoint = e.getMessage().contains("checkDexInstall failed")
                    ? -103 : -102;
                break;
            case -1:
                newErrPoint = -100;
                break;
            default:
                return;
        }
        com.tordavex.sdk.server.utils.c.a(newErrPoint);
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        super.onLoadInterpret(type, e);
        int newErrPoint;
        switch (type) {
            case 1:
                newErrPoint = -106;
                break;
            case 2:
                newErrPoint = -107;
                break;
            default:
                return;
        }
        com.tordavex.sdk.server.utils.c.a(newErrPoint);
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectory, String currentPatchName) {
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectory, currentPatchName);
        com.tordavex.sdk.server.utils.c.a(newVersion);
    }

    @Override
    public void onLoadResult(File patchFile, int loadCode, long cost) {
        super.onLoadResult(patchFile, loadCode, cost);
        Looper.getMainLooper();
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                UpgradePatchRetry.getInstance(context).onPatchRetryLoad();
                return false;
            }
        });
    }
}
