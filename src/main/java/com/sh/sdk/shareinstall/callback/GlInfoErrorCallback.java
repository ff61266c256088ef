package com.sh.sdk.shareinstall.callback;

/**
 * WebGL 信息获取失败回调
 */
public interface GlInfoErrorCallback {
    /**
     * Registered through CallbackCenter, which holds at most one instance.
     */
    void onError();
}
