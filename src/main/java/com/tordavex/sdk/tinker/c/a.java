/*
 * Turns Tinker load events into negative error points passed to com.tordavex.sdk.server.utils.c.a,
 * each after the DefaultLoadReporter method has run. Load exceptions map to -100 through -105 and
 * interpret failures to -106 or -107; unlisted kinds return without a report. A patch version
 * change passes the new version string instead of a code. Each load result schedules a one-shot
 * idle task that calls UpgradePatchRetry.onPatchRetryLoad.
 */
package com.tordavex.sdk.tinker.c;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareConstants;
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
        // Only a missing patch file is examined further; other file types stop after the
        // superclass call.
        if (fileType == ShareConstants.TYPE_PATCH_FILE) {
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
            case ShareConstants.ERROR_LOAD_EXCEPTION_UNCAUGHT:
                newErrPoint = -101;
                break;
            case ShareConstants.ERROR_LOAD_EXCEPTION_RESOURCE:
                // Resource failures split on the message: one containing CHECK_RES_INSTALL_FAIL
                // gives -105, any other gives -104. The dex case below works the same way, giving
                // -103 or -102.
                newErrPoint = e.getMessage().contains(ShareConstants.CHECK_RES_INSTALL_FAIL)
                    ? -105 : -104;
                break;
            case ShareConstants.ERROR_LOAD_EXCEPTION_DEX:
                newErrPoint = e.getMessage().contains(ShareConstants.CHECK_DEX_INSTALL_FAIL)
                    ? -103 : -102;
                break;
            case ShareConstants.ERROR_LOAD_EXCEPTION_UNKNOWN:
                newErrPoint = -100;
                break;
            default:
                // Error codes not listed above are never passed to c.a.
                return;
        }
        com.tordavex.sdk.server.utils.c.a(newErrPoint);
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        super.onLoadInterpret(type, e);
        int newErrPoint;
        switch (type) {
            case ShareConstants.TYPE_INTERPRET_GET_INSTRUCTION_SET_ERROR:
                newErrPoint = -106;
                break;
            case ShareConstants.TYPE_INTERPRET_COMMAND_ERROR:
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
        // Defers the retry until the current thread's message queue is idle, so it does not run
        // inside the load callback. Returning false removes the handler after its single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                UpgradePatchRetry.getInstance(context).onPatchRetryLoad();
                return false;
            }
        });
    }
}
