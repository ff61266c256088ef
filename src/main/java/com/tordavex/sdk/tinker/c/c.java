/*
 * Maps Tinker patch-apply failures to negative error points and passes each one, with the patch
 * directory or file, to com.tordavex.sdk.server.utils.c.a before calling the DefaultPatchReporter
 * method. The codes fall in bands: -200 to -204 for exceptions, corrupted info and dex
 * optimisation; -210 to -218 for package checks; -230 for version checks; and -240 to -243 for
 * extraction. onPatchResult and onPatchServiceStart only delegate.
 */
package com.tordavex.sdk.tinker.c;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.ShareConstants;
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
        // A null throwable skips the report. Otherwise -201 is the default, narrowed to -203 when
        // the message contains CHECK_DEX_OAT_EXIST_FAIL or to -204 for CHECK_DEX_OAT_FORMAT_FAIL;
        // the exist check is tested first.
        if (t != null) {
            int newErrPoint = -201;
            if (t.getMessage().contains(ShareConstants.CHECK_DEX_OAT_EXIST_FAIL)) {
                newErrPoint = -203;
            } else if (t.getMessage().contains(ShareConstants.CHECK_DEX_OAT_FORMAT_FAIL)) {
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
            case ShareConstants.ERROR_PACKAGE_CHECK_TINKERFLAG_NOT_SUPPORT:
                newErrPoint = -218;
                break;
            case ShareConstants.ERROR_PACKAGE_CHECK_RESOURCE_META_CORRUPTED:
                newErrPoint = -217;
                break;
            case ShareConstants.ERROR_PACKAGE_CHECK_TINKER_ID_NOT_EQUAL:
                newErrPoint = -216;
                break;
            case ShareConstants.ERROR_PACKAGE_CHECK_PATCH_TINKER_ID_NOT_FOUND:
                newErrPoint = -214;
                break;
            case ShareConstants.ERROR_PACKAGE_CHECK_APK_TINKER_ID_NOT_FOUND:
                newErrPoint = -213;
                break;
            case ShareConstants.ERROR_PACKAGE_CHECK_LIB_META_CORRUPTED:
                newErrPoint = -212;
                break;
            case ShareConstants.ERROR_PACKAGE_CHECK_DEX_META_CORRUPTED:
                newErrPoint = -211;
                break;
            case ShareConstants.ERROR_PACKAGE_CHECK_PACKAGE_META_NOT_FOUND:
                newErrPoint = -215;
                break;
            case ShareConstants.ERROR_PACKAGE_CHECK_SIGNATURE_FAIL:
                newErrPoint = -210;
                break;
            default:
                // -1 marks an unlisted error code so that the guard below skips the report. For
                // example, ERROR_PACKAGE_CHECK_SIGNATURE_FAIL gives -210 and is reported, while
                // any other code reaches only the superclass.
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
            case ShareConstants.TYPE_PATCH_FILE:
                newErrPoint = -240;
                break;
            case ShareConstants.TYPE_DEX:
                newErrPoint = -241;
                break;
            case ShareConstants.TYPE_LIBRARY:
                newErrPoint = -242;
                break;
            case ShareConstants.TYPE_RESOURCE:
                newErrPoint = -243;
                break;
            default:
                newErrPoint = -1;
                break;
        }

        // Uses the same -1 marker as the package check: only the four listed file types are
        // reported, and against patchFile rather than a directory.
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
