package com.fenvenex.shadow.mediation.display.surface;

/**
 * Shows the state of the advertised app's download.
 */
public interface InfoBarSurface {
    void onIdle();

    void onDownloadProgress(int progress);

    /**
     * Paused and failed keep the progress reached, so the bar can still show it.
     */
    void onDownloadPaused(int progress);

    void onDownloadFailed(int progress);

    void onDownloadFinished();

    void onInstalled();
}
