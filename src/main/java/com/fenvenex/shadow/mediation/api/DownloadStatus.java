package com.fenvenex.shadow.mediation.api;

/**
 * Status of an ad's app download: -1 none, 1 idle, 2 downloading, 3 finished, 4 installed,
 * 5 failed, 6 paused; progress is 0..100.
 */
public class DownloadStatus {
    private final int status;
    private final int progress;

    /**
     * Values are stored as given. Nothing checks status or the 0..100 progress range.
     */
    public DownloadStatus(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
