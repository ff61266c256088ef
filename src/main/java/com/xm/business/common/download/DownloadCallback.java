package com.xm.business.common.download;

/**
 * DownloadListener 的另一套方法名：onSuccess 即 onComplete，onFailure 即 onFailed
 */
public abstract class DownloadCallback implements DownloadListener {

    /**
     * Subclasses implement only these two; onSuccess and onFailure forward to them unchanged.
     */
    public abstract void onComplete();

    public abstract void onFailed();

    @Override
    public void onSuccess() {
        onComplete();
    }

    @Override
    public void onFailure() {
        onFailed();
    }
}
