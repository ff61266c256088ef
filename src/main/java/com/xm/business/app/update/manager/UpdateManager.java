/*
 * Runs one update offer from server data through to install. startUpdate stores the OTA fields in
 * the singleton and picks a dialog: a confirm dialog for manual checks, otherwise a non-cancelable
 * forced or optional dialog on the top activity, gated by PrivacyPolicyGate. Accepting leads to
 * downloadApk, whose listener posts start, progress, success and failure messages to a main-thread
 * handler. On success the APK is installed only after its package name and signatures match the
 * running app. Each startUpdate call overwrites the fields, so the latest offer's URL and listener
 * govern any download in progress.
 */
package com.xm.business.app.update.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xm.AppContextHolder;
import com.xm.business.R;
import com.xm.business.activity.ActivityStack;
import com.xm.business.app.config.AppBase;
import com.xm.business.app.config.PrivacyPolicyGate;
import com.xm.business.app.update.bean.OtaInfo;
import com.xm.business.app.update.dialog.EnforcedUpdateDialog;
import com.xm.business.app.update.dialog.OptionalUpdateDialog;
import com.xm.business.common.download.DownloadListener;
import com.xm.business.common.download.Downloader;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.common.dialog.DialogHelper;
import com.xm.business.util.ActivityUtils;
import com.xm.business.util.ApkInstallUtils;
import com.xm.business.util.NetworkUtils;
import com.xm.business.util.ResourceUtil;
import com.xm.business.util.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UpdateManager {

    private static UpdateManager instance;

    /**
     * Continuation that runs once the user has accepted or no prompt was needed.
     */
    public interface ProceedCallback {
        void onProceed();
    }

    /**
     * Caller's hook: onSkip means an update dialog is now showing, and onConfirm means the caller
     * may proceed without one.
     */
    public interface Listener {
        void onSkip();

        void onConfirm();
    }

    // 更新类型：小于0无需更新，2为强制更新
    private int updateType = -1;

    // 入口模式：1为手动检查
    private int entryMode = 0;

    // 回调
    private Listener callback;

    // 是否正在下载
    private boolean downloading = false;

    // 下载地址
    private String downloadUrl;

    // 版本
    private String versionName;

    // 更新描述
    private String description;

    // 普通的更新Dialog
    private OptionalUpdateDialog.OptionalDialogBuilder normalDialog;

    // 强制的更新Dialog
    private EnforcedUpdateDialog.EnforcedDialogBuilder forceDialog;

    /**
     * Bound to the main looper so dialog progress and installation run on the UI thread, whatever
     * thread the Downloader calls back on. The downloading flag changes only here, through
     * messages 1, 2 and 3.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 下载进度
                    // Progress goes to the dialog builder that matches updateType, and if that
                    // builder is null the message is dropped.
                    if (updateType == 2) {//强制更新
                        if (forceDialog != null) {
                            forceDialog.setProgress(msg.arg1);
                        }
                    } else {//非强制更新
                        if (normalDialog != null) {
                            normalDialog.setProgress(msg.arg1);
                        }
                    }
                    break;
                case 1: // 下载完成
                    downloading = false;
                    // The path is rebuilt from downloadUrl, so it is the same MD5-keyed file the
                    // download wrote to.
                    installApk(ApkFiles.getApkPath(downloadUrl)); // 安装应用
                    break;
                case 2: // 开始下载
                    downloading = true;
                    break;
                case 3: // 下载失败
                    downloading = false;
                    ToastHelper.showLongResource(R.string.up_version_down_fail);
                    break;
                default:
                    break;
            }
        }
    };

    private UpdateManager() {
    }

    public static synchronized UpdateManager getInstance() {
        if (null == instance) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void startUpdate(Context context, OtaInfo otaInfo, int mode, Listener callbackListener) {
        entryMode = mode;
        callback = callbackListener;
        // Parsed with -1 as the fallback passed in. Any negative value means no update, and 2
        // means a forced update.
        updateType = StringUtil.parseIntOr(otaInfo.getUpdate_type(), -1);
        versionName = otaInfo.getVersionName();
        description = otaInfo.getDescription();
        downloadUrl = otaInfo.getDownloadUrl();

        // Nothing to offer: the app is reported as current for manual checks, and the caller is
        // let continue.
        if (updateType < 0) {   // 无需更新
            if (entryMode == 1) {
                ToastHelper.showShortResource(R.string.up_version_is_latest);
            }
            if (null != callback) {
                callback.onConfirm();
            }
            return;
        }

        // 检查本地已下载的apk文件
        if (!checkLocalApk(false, downloadUrl)) {
            // With isInstall false, checkLocalApk returns false only in the same-as-installed
            // case, and it has already called the listener there.
            return;
        }

        // 弹出对话框
        if (entryMode == 1) {
            // Manual checks always use the simple confirm dialog, which skips PrivacyPolicyGate
            // and the forced-update distinction.
            showUpdateDialog(context);
        } else {
            if (2 == updateType) {
                showForceDialog();
            } else {
                showNormalDialog();
            }
        }
    }

    /**
     * Returns true when the caller should go on to offer or fetch the APK, and false when the APK
     * has already been handled. Example with target 2.1.0, installed 2.0.0 and a cached file
     * reading 2.1.0: with isInstall false the file is deleted and true comes back, and with
     * isInstall true it is installed at once and false comes back. A cached file matching the
     * installed version is deleted, the listener is told to continue, and false is returned.
     */
    private boolean checkLocalApk(boolean isInstall, String url) {
        boolean needDownload = true;
        String path = ApkFiles.getApkPath(url);
        File file = new File(path);
        if (file.exists()) {
            //需要判断当前本地存在的版本跟待更新的版本是不是一致，
            //如果不一致,需要重新下载;如果一致,根据当前手机中的版本信息来判断下一步执行；
            // 一致则需要判断当前应用的版本跟待更新的版本是不是一致，
            // 如果两者版本一致，则提示已是最新版本,如果不一致,按需安装或删除本地文件。
            String apkVersion = ApkFiles.getApkVersionName(AppContextHolder.getContext(), path);
            //如果读取本地的版本为空（有可能本地的apk文件被损坏了）需要重新下载
            if (TextUtils.isEmpty(apkVersion)) {
                // The file is not deleted here, and a new download targets the same path.
                return needDownload;
            }
            //如果已下载好的版本跟待更新的版本不一致，需要重新下载
            if (!apkVersion.equalsIgnoreCase(versionName)) {
                return needDownload;
            }
            //如果下载的版本跟手机中的版一致，提示是最新版本
            if (apkVersion.equalsIgnoreCase(AppBase.getAppVersion())) {
                file.delete();
                if (entryMode == 1) {
                    ToastHelper.showShortResource(R.string.up_version_is_latest);
                }
                if (null != callback) {
                    callback.onConfirm();
                }
                return !needDownload;
            }
            // 需要安装时直接安装，否则删除本地文件
            if (isInstall) {
                installApk(path); // 安装应用
                return !needDownload;
            }
            file.delete();
        }
        return needDownload;
    }

    /**
     * 【手动升级】
     */
    private void showUpdateDialog(Context context) {
        // Confirm starts downloadApk directly with no Wi-Fi prompt. Cancel does nothing, and the
        // listener is not called.
        if (updateType >= 0) {
            DialogHelper.showConfirm(context, String.format(context.getString(R.string.up_version_check_is_update), versionName), new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    downloadApk();
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } else {
            ToastHelper.showShortResource(R.string.up_version_is_latest);
        }
    }

    /**
     * 【自动升级】
     */
    private void showNormalDialog() {
        // The dialog is only shown when canShowUpdateDialog holds; otherwise the caller
        // continues at once via onConfirm.
        if (!PrivacyPolicyGate.canShowUpdateDialog()) {
            if (null != callback) {
                callback.onConfirm();
            }
            return;
        }
        // The dialog needs a live activity, and without one the caller continues as if there were
        // no update.
        Activity topActivity = ActivityStack.top();
        if (ActivityUtils.isFinishedOrDestroyed(topActivity)) {
            if (null != callback) {
                callback.onConfirm();
            }
            return;
        }
        normalDialog = new OptionalUpdateDialog.OptionalDialogBuilder(topActivity);
        final OptionalUpdateDialog dialog = normalDialog.create();
        normalDialog.setDownloading(true);
        normalDialog.setDescription(description);
        normalDialog.setListener(new UpdateCallback() {
                                     @Override
                                     public void onSkip() {
                                         if (null != callback) {
                                             callback.onConfirm();
                                         }
                                     }

                                     @Override
                                     public void onConfirm() {
                                         // Downloads only after the mobile-data check in
                                         // confirmMobileDownload passes or the user accepts it.
                                         confirmMobileDownload(new ProceedCallback() {
                                             @Override
                                             public void onProceed() {
                                                 downloadApk();
                                             }
                                         });
                                     }
                                 }
        );
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Set after showing so canShowUpdateDialog returns false for the rest of the process
        // and no second update dialog appears.
        PrivacyPolicyGate.updateDialogShown = true;

        // Called after show, so the caller learns the dialog is up. It hears onConfirm later only
        // if the user skips or the download or install fails.
        if (null != callback) {
            callback.onSkip();
        }
    }

    /**
     * 【强制升级】
     */
    private void showForceDialog() {
        if (!PrivacyPolicyGate.canShowUpdateDialog()) {
            if (null != callback) {
                callback.onConfirm();
            }
            return;
        }
        Activity topActivity = ActivityStack.top();
        if (ActivityUtils.isFinishedOrDestroyed(topActivity)) {
            if (null != callback) {
                callback.onConfirm();
            }
            return;
        }
        forceDialog = new EnforcedUpdateDialog.EnforcedDialogBuilder(topActivity);
        final EnforcedUpdateDialog dialog = forceDialog.create();
        forceDialog.setDownloading(true);
        forceDialog.setDescription(description);
        // The forced dialog offers only an update action, with no skip and no Wi-Fi prompt, and it
        // cannot be cancelled.
        forceDialog.setListener(new EnforcedUpdateDialog.EnforcedDialogBuilder.UpdateListener() {
                                    @Override
                                    public void onUpdateClick() {
                                        downloadApk();
                                    }
                                }
        );
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        PrivacyPolicyGate.updateDialogShown = true;

        if (null != callback) {
            callback.onSkip();
        }
    }

    /**
     * 【检测网络，是否是WiFi连接】
     */
    private void confirmMobileDownload(ProceedCallback proceedCallback) {
        // On mobile data the user must confirm, and cancelling drops the request silently. With no
        // live activity to host the prompt, the download proceeds without asking.
        if (!NetworkUtils.isWifiConnected(AppContextHolder.getContext())) {
            Activity topActivity = ActivityStack.top();
            if (ActivityUtils.isFinishedOrDestroyed(topActivity)) {
                if (proceedCallback != null) {
                    proceedCallback.onProceed();
                }
                return;
            }
            DialogHelper.showConfirm(topActivity, ResourceUtil.getString(R.string.up_version_hint_not_wifi), new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    if (proceedCallback != null) {
                        proceedCallback.onProceed();
                    }
                }

                @Override
                public void onCancel() {
                }

            }).show();
        } else {
            if (null != proceedCallback) {
                proceedCallback.onProceed();
            }
        }
    }

    private void downloadApk() {
        // Stops a second download from starting while one is active, and isDownloading also shows
        // a toast.
        if (isDownloading()) {
            return;
        }

        // With isInstall true, a cached APK of the target version is installed here instead of
        // being downloaded again.
        if (!checkLocalApk(true, downloadUrl)) {
            return;
        }

        ToastHelper.showLongResource(R.string.up_version_downing_tip);

        File file = new File(ApkFiles.getApkPath(downloadUrl));

        Downloader.download(downloadUrl, file, new DownloadListener() {

            // Throttle state for each download, kept in the anonymous listener so every download
            // starts fresh.
            private int lastProgress = 0;
            private long lastProgressTime;

            @Override
            public void onStart() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onProgress(int progress) {
                // 如果进度与之前进度相等，则不更新；如果更新太快，则不更新（100 除外，按钮要变为安装）；如果进度超过100，则不更新
                if (lastProgress != progress && (System.currentTimeMillis() - lastProgressTime > 100 || progress == 100) && progress <= 100) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                    lastProgressTime = System.currentTimeMillis();
                }
                lastProgress = progress;
            }

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                // The caller is released before the failure toast, so it is not left waiting after
                // a failed download.
                if (null != callback) {
                    callback.onConfirm();
                }
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void installApk(String path) {
        // An APK that fails the signature check is deleted so a later checkLocalApk cannot install
        // it, and then the caller continues.
        if (!isSignedByApp(path)) {
            new File(path).delete();
            ToastHelper.showLongResource(R.string.up_version_down_fail);
            if (null != callback) {
                callback.onConfirm();
            }
            return;
        }
        ApkInstallUtils.install(AppContextHolder.getContext(), path, AppContextHolder.getContext().getPackageName());
    }

    /**
     * Accepts only an archive whose package name equals this app's and whose signer set equals the
     * installed app's non-empty set, and comparing as sets ignores order. Any exception, such as
     * an unreadable file, gives false.
     */
    private boolean isSignedByApp(String path) {
        try {
            Context context = AppContextHolder.getContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || installedInfo == null
                    || archiveInfo.signatures == null || installedInfo.signatures == null
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            Set<Signature> archiveSigs = new HashSet<>(Arrays.asList(archiveInfo.signatures));
            Set<Signature> installedSigs = new HashSet<>(Arrays.asList(installedInfo.signatures));
            return !installedSigs.isEmpty() && installedSigs.equals(archiveSigs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When a download is active it shows a toast before returning true.
     */
    private boolean isDownloading() {
        if (downloading) {
            ToastHelper.showLongResource(R.string.up_version_down_ing);
            return true;
        } else {
            return false;
        }
    }

}
