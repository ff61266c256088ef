package com.xm.business.common.download;

/**
 * DownloadListener2 的另一套方法名：onSuccess 即 onComplete，onFailure 即 onFailed
 */
public abstract class DownloadCallback implements DownloadListener2 {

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
