package com.sh.sdk.shareinstall.callback;

/**
 * 一键登录结果回调
 */
public abstract class MultiResultCallback {

    /**
     * 预取号成功，返回脱敏号码
     */
    public void onSuccess(String phone) {
    }

    /**
     * type is "2" or "3". errType 1001 is a cancelled auth page, and 1002 is a failed carrier
     * request.
     */
    public abstract void onLoginFailure(String type, int errType, String errMsg, String resultCode);

    public abstract void onFail(String token);

    public abstract void onLoginSuccess(String type, String token, String phone);

    public abstract void onSwitchLogin();
}
