package com.fenvenex.xm.download;

/**
 * ApkDownloader handles every callback as possibly running off the main thread.
 */
public interface DownloadCallback {

    void onStart(DownloadRequest request);

    void onProgress(DownloadRequest request);

    void onSuccess(DownloadRequest request);

    void onStop(DownloadRequest request);

    void onError(DownloadRequest request, DownloadException e);

    /**
     * 无论成功、失败还是停止都会最后回调
     */
    void onFinish(DownloadRequest request);
}
