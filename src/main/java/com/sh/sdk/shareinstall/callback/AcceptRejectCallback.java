package com.sh.sdk.shareinstall.callback;

/**
 * 预取号结果回调
 */
public interface AcceptRejectCallback {
    /**
     * Gets the masked number from a successful pre-login.
     */
    void onAccept(String phone);

    /**
     * error holds the full failure message text, not a code.
     */
    void onReject(String error);
}
