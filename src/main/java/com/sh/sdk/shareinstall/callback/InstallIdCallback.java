package com.sh.sdk.shareinstall.callback;

/**
 * 安装参数回调
 */
public interface InstallIdCallback {
    /**
     * Called only with a non-empty installid from a status "1" response.
     */
    void onInstallId(String installId);
}
