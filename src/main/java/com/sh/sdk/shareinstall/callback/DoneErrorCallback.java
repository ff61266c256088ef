package com.sh.sdk.shareinstall.callback;

/**
 * 初始化结果回调
 */
public interface DoneErrorCallback {
    void onDone();

    /**
     * msg describes why initialization failed.
     */
    void onError(String msg);
}
