package com.sh.sdk.shareinstall.callback;

/**
 * WebGL 信息回调
 */
public interface EventCallback {
    /**
     * gv is the WebGL version and gr the renderer, as in GlInfo.
     */
    void onEventData(String gv, String gr);
}
