package com.xm.xmcommon.business.http;

/**
 * HTTP 回调 (主线程)
 */
public interface HttpCallback {

    void onSuccess(String response);

    void onFailure(String message);
}
