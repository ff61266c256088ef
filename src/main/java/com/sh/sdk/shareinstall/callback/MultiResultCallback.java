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

    public abstract void onDetail(String token, int eventType, String eventDesc, String eventMsg);

    public abstract void onFail(String token);

    public abstract void onTriple(String token, String openid, String channel);

    public abstract void onStart();
}
