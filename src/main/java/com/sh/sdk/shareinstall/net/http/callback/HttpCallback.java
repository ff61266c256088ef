package com.sh.sdk.shareinstall.net.http.callback;

/**
 * 请求结果回调（主线程）
 */
public interface HttpCallback {
    void onSuccess(String response);

    /**
     * code is the HTTP status, or -1 after an exception. msg may be null.
     */
    void onFailure(int code, String msg);
}
