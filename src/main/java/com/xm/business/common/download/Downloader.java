/*
 * Starts a DownloadTask on AsyncTask's thread pool, so several downloads can run at once; an empty
 * url or null file instead calls onFailure immediately.
 */
package com.xm.business.common.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

public class Downloader {
    public static void download(String url, File file, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || file == null) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        new DownloadTask(url, file, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
