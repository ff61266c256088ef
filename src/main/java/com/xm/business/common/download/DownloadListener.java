package com.xm.business.common.download;

/**
 * Called on the UI thread by DownloadTask; progress is a percentage from 0 to 100.
 */
public interface DownloadListener {
    void onStart();
    /**
     * The value is passed through as given; nothing here clamps it to a range.
     */
    void onProgress(int progress);
    void onSuccess();
    void onFailure();
}
