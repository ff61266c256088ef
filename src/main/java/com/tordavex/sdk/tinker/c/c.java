package com.tordavex.sdk.tinker.c;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

/**
 * Reports failures while applying a new patch to the patch server.
 */
public class c extends DefaultPatchReporter {
    public c(Context context) {
        super(context);
    }

    @Override
    public void onPatchDexOptFail(File directory, List<File> dexFiles, Throwable t) {
        if (t != null) {
            int newErrPoint = -201;
            if (t.getMessage().contains("checkDexOptExist failed")) {
                newErrPoint = -203;
            } else if (t.getMessage().contains("checkDexOptFormat failed")) {
                newErrPoint = -204;
            }

            com.tordavex.sdk.server.utils.c.a(directory, newErrPoint);
        }

        super.onPatchDexOptFail(directory, dexFiles, t);
    }

    @Override
    public void onPatchException(File directory, Throwable e) {
        com.tordavex.sdk.server.utils.c.a(directory, -200);
        super.onPatchException(directory, e);
    }

    @Override
    public void onPatchInfoCorrupted(File directory, String oldVersion, String newVersion) {
        com.tordavex.sdk.server.utils.c.a(directory, -202);
        super.onPatchInfoCorrupted(directory, oldVersion, newVersion);
    }

    @Override
    public void onPatchPackageCheckFail(File directory, int errorCode) {
        int newErrPoint;
        switch (errorCode) {
            case -9:
                newErrPoint = -218;
                break;
            case -8:
                newErrPoint = -217;
                break;
            case -7:
                newErrPoint = -216;
                break;
            case -6:
                newErrPoint = -214;
                break;
            case -5:
                newErrPoint = -213;
                break;
            case -4:
                newErrPoint = -212;
                break;
            case -3:
                newErrPoint = -211;
                break;
            case -2:
                newErrPoint = -215;
                break;
            case -1:
                newErrPoint = -210;
                break;
            default:
                newErrPoint = -1;
                break;
        }

        if (newErrPoint != -1) {
            com.tordavex.sdk.server.utils.c.a(directory, newErrPoint);
        }

        super.onPatchPackageCheckFail(directory, errorCode);
    }

    @Override
    public void onPatchResult(File patchDirectory, boolean success, long cost) {
        super.onPatchResult(patchDirectory, success, cost);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        int newErrPoint;
        switch (fileType) {
            case 1:
                newErrPoint = -240;
                break;
            case 3:
                newErrPoint = -241;
                break;
            case 5:
                newErrPoint = -242;
                break;
            case 6:
                newErrPoint = -243;
                break;
            default:
                newErrPoint = -1;
                break;
        }

        if (newErrPoint != -1) {
            com.tordavex.sdk.server.utils.c.a(patchFile, newErrPoint);
        }

        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        com.tordavex.sdk.server.utils.c.a(patchFile, -230);
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
    }
}
