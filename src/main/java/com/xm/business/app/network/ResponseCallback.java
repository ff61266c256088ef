/*
 * Receives the response body, already decoded by HttpRequest as requested, or a failure message.
 */
package com.xm.business.app.network;

/**
 * 请求返回的回调
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure(String message);
}
