/*
 * Tracks APK downloads requested by web pages, keeping one task per package name, and moves each
 * task from download to install prompt to installed. download either installs an APK already at
 * the package's path or fetches it with Downloader. Along the way it updates the shared
 * DownloadTask's status and progress and passes each change to every registered listener.
 * getStatuses answers queries by combining the task map with the installed-package list and files
 * on disk. markInstalled is the only place that sets a tracked task to status 5.
 */
package com.xm.busniess.nativeh5.apkdownload;

import android.app.Activity;
import android.text.TextUtils;

import com.xm.AppContextHolder;
import com.xm.business.common.download.DownloadCallback;
import com.xm.business.common.download.Downloader;
import com.xm.business.util.ApkInstallUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkDownloadManager {
    /**
     * Subdirectory of the app's external files dir that holds one <packageName>.apk per package,
     * so a repeat request can find an earlier download.
     */
    private final String apkDirName = "H5AppDownload" + File.separator + "apk";
    /**
     * Latest task per package name; a new download for the same package replaces the entry, and a
     * task held here takes precedence over disk checks in getStatus.
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * Listeners in registration order; addListener keeps each listener at most once, as judged by
     * equals.
     */
    private List<ApkDownloadListener> listeners = new ArrayList<>();
    private static ApkDownloadManager instance;

    private ApkDownloadManager() {
    }

    /**
     * Lazily creates the single shared manager; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static ApkDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ApkDownloadManager.class) {
                if (instance == null) {
                    instance = new ApkDownloadManager();
                }
            }
        }
        return instance;
    }

    public void addListener(ApkDownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ApkDownloadListener listener) {
        listeners.remove(listener);
    }

    public void download(final Activity activity, final DownloadTask task) {
        String packageName = task.getPackageName();
        String apkUrl = task.getUrl();

        String apkPath = getApkPath(packageName);
        // An empty path also covers a package name that resolves outside the APK directory,
        // because getApkPath returns "" then; rejected tasks are never stored in tasks.
        if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(apkPath)) {
            task.setExtra("param error");
            notifyFailed(task);
            return;
        }

        // Stored before any download starts, so getStatus reports this task's own status instead
        // of checking the disk or installed packages.
        tasks.put(packageName, task);
        final File apkFile = new File(apkPath);

        // A file already at the path whose parsed package name matches skips the network, e.g. a
        // second request for a fully downloaded package goes straight to install; a non-matching
        // file goes to Downloader with the same target file.
        if (matchesPackage(apkPath, packageName)) {
            install(activity, apkFile, task);
        } else {
            Downloader.download(apkUrl, apkFile, new DownloadCallback() {
                @Override
                public void onStart() {
                    task.setProgress(0);
                    task.setStatus(1);
                    notifyStart(task);
                }

                @Override
                public void onProgress(int progress) {
                    // Status 2 is set on every tick, but listeners hear only changed values; e.g.
                    // ticks 37, 37, 38 produce two onProgress calls.
                    task.setStatus(2);
                    if (task.getProgress() == progress) {
                        return;
                    }
                    task.setProgress(progress);
                    notifyProgress(task);
                }

                @Override
                public void onComplete() {
                    // Hands the finished file to the same install path used for an APK that was
                    // already present.
                    install(activity, apkFile, task);
                }

                @Override
                public void onFailed() {
                    // Progress resets to 0 with status 4; the task stays in the map, so getStatus
                    // keeps answering 4 until this package is downloaded again.
                    task.setProgress(0);
                    task.setStatus(4);
                    notifyFailed(task);
                }
            });
        }
    }

    /**
     * Marks the task fully downloaded (progress 100, status 3) and notifies listeners before
     * asking the system to install; status stays 3 until markInstalled sets 5.
     */
    private void install(Activity activity, File apkFile, DownloadTask task) {
        task.setProgress(100);
        task.setStatus(3);
        notifyInstalling(task);
        ApkInstallUtils.installApk(activity, apkFile, task.getPackageName());
    }

    /**
     * A tracked task answers with its own status; otherwise an installed package gives 5, a
     * matching APK on disk gives 3, and anything else gives 0.
     */
    private int getStatus(String packageName) {
        if (tasks.containsKey(packageName)) {
            DownloadTask downloadTask = tasks.get(packageName);
            return downloadTask.getStatus();
        } else {
            String apkPath = getApkPath(packageName);
            if (ApkInstallUtils.isPackageInstalled(AppContextHolder.getContext(), packageName)) {
                return 5;
            }
            if (matchesPackage(apkPath, packageName)) {
                return 3;
            }
            return 0;
        }
    }

    /**
     * Returns null for a null or empty list, else one {pkgName, status, progress} object per name
     * in input order. Progress is copied only for status 2, so every other status, including a
     * tracked task at 3, reports progress 0.
     */
    public JSONArray getStatuses(List<String> packages) {
        if (packages == null || packages.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (String packageName : packages) {
            int status = getStatus(packageName);
            JSONObject jo = new JSONObject();
            DownloadTask temp = new DownloadTask();
            if (status == 2) {
                if (tasks.containsKey(packageName)) {
                    DownloadTask downloadTask = tasks.get(packageName);
                    temp.setProgress(downloadTask.getProgress());
                }
            } else if (status == 5) {
                // Status 5 is checked again against installed packages, so a package marked
                // installed and later removed reports 0 rather than 5.
                if (!ApkInstallUtils.isPackageInstalled(AppContextHolder.getContext(), packageName)) {
                    status = 0;
                }
            }

            temp.setStatus(status);
            temp.setPackageName(packageName);
            try {
                jo.put("pkgName", temp.getPackageName());
                jo.put("status", temp.getStatus());
                jo.put("progress", temp.getProgress());
                jsonArray.put(jo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Reads the package name from the APK at filePath and compares it with TextUtils.equals, which
     * also treats two nulls as equal.
     */
    private boolean matchesPackage(String filePath, String packageName) {
        String apkPackageName = ApkInstallUtils.getApkPackageName(AppContextHolder.getContext(), filePath);
        return TextUtils.equals(packageName, apkPackageName);
    }

    /**
     * Each notify method calls the listeners in registration order on the caller's thread; for the
     * download callbacks that is whichever thread Downloader uses.
     */
    private void notifyStart(DownloadTask task) {
        for (ApkDownloadListener downloadListener : listeners) {
            downloadListener.onStart(task);
        }
    }

    private void notifyProgress(DownloadTask task) {
        for (ApkDownloadListener downloadListener : listeners) {
            downloadListener.onProgress(task);
        }
    }

    private void notifyFailed(DownloadTask task) {
        for (ApkDownloadListener downloadListener : listeners) {
            downloadListener.onFailed(task);
        }
    }

    private void notifyInstalling(DownloadTask task) {
        for (ApkDownloadListener downloadListener : listeners) {
            downloadListener.onInstalling(task);
        }
    }

    /**
     * Does nothing for a package with no tracked task; otherwise sets status 5 and sends
     * onInstalled, so later status queries for it report installed.
     */
    public void markInstalled(String packageName) {
        if (!tasks.containsKey(packageName)) {
            return;
        }
        DownloadTask downloadTask = tasks.get(packageName);
        downloadTask.setStatus(5);
        for (ApkDownloadListener downloadListener : listeners) {
            downloadListener.onInstalled(downloadTask);
        }
    }

    /**
     * Builds <external files dir>/H5AppDownload/apk/<packageName>.apk. It returns "" when the
     * external dir is unavailable, on an IOException, or when the canonical file lies outside the
     * directory; e.g. packageName "../x" resolves above the directory and is refused.
     */
    private String getApkPath(String packageName) {
        File dir = AppContextHolder.getContext().getExternalFilesDir(apkDirName);
        if (dir != null) {
            String apkPath = dir.getAbsolutePath() + File.separator + packageName + ".apk";
            try {
                String dirPath = dir.getCanonicalPath() + File.separator;
                if (new File(apkPath).getCanonicalPath().startsWith(dirPath)) {
                    return apkPath;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        } else {
            return "";
        }

    }
}
