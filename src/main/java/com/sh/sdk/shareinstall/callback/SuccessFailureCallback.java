package com.sh.sdk.shareinstall.callback;

/**
 * 授权页结果回调，type 为运营商类型（"2" 移动，"3" 联通）
 */
public interface SuccessFailureCallback {
    /**
     * Each helper ignores calls whose type is not its own carrier.
     */
    void onSuccess(String type);

    void onFailure(String type);
}
