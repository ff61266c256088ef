/*
 * Callback contract through which the APK download manager reports each task's start, progress,
 * failure, install prompt and installed state.
 */
package com.xm.busniess.nativeh5.apkdownload;

public interface ApkDownloadListener {
    void onStart(DownloadTask task);

    void onProgress(DownloadTask task);

    void onFailed(DownloadTask task);

    void onInstalling(DownloadTask task);

    void onInstalled(DownloadTask task);
}
