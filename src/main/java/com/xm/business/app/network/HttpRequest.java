/*
 * Sends every call through doRequest. It merges common params into the caller's map, encodes them
 * as encryptType says, and sends through HttpClient with a retry count of 0. A successful body is
 * decoded as decryptType says before it reaches the ResponseCallback. get and post both encode and
 * decode with "e_p". getWithCommonParams uses neither and lets the caller choose whether common
 * params are added.
 */
package com.xm.business.app.network;

import android.text.TextUtils;

import com.house.ParamEncryptor;
import com.xm.business.app.config.AppBase;
import com.xm.xmcommon.business.http.HttpCallback;
import com.xm.xmcommon.business.http.HttpClient;
import com.xm.xmcommon.business.http.RequestOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送HTTP请求的封装
 *
 */

public class HttpRequest {

    /**
     * Plain request with no encoding in either direction; hasCommonParam decides whether the
     * shared parameters are merged in.
     */
    public static void getWithCommonParams(
            String url,
            Map<String, String> params,
            boolean hasCommonParam,
            ResponseCallback callback
    ) {
        doRequest(url, params, "get", "", "", 0, hasCommonParam, callback);
    }

    public static void get(String url, Map<String, String> params, final ResponseCallback callback) {
        requestWith(url, params, "get", "e_p", "e_p", callback);
    }

    public static void post(String url, Map<String, String> params, final ResponseCallback callback) {
        requestWith(url, params, "post", "e_p", "e_p", callback);
    }

    public static void postBase64(String url, Map<String, String> params, final ResponseCallback callback) {
        // Body is encoded with Cipher but the response is passed on as received, since
        // decryptType is empty.
        requestWith(url, params, "post", "e_j_base64", "", callback);
    }

    /**
     * Common params are always added on this path. A type string other than "e_p" or "e_j_base64"
     * leaves the params or the response unchanged.
     */
    public static void requestWith(String url,
                                   Map<String, String> params,
                                   String method,
                                   String encryptType,
                                   String decryptType,
                                   final ResponseCallback callback
    ) {
        doRequest(url, params, method, encryptType, decryptType, 0, true, callback);
    }

    private static void doRequest(String url,
                                  Map<String, String> params,
                                  String method,
                                  String encryptType,
                                  final String decryptType,
                                  int needRetryCount,
                                  boolean hasCommonParam,
                                  final ResponseCallback callback
    ) {
        // The caller's map is changed in place: common params are added to it, overwriting caller
        // values with the same key, and for "e_p" it is then cleared and refilled.
        if (params == null) params = new HashMap<>();
        if (hasCommonParam) {
            params.putAll(AppBase.getCommonParams());
        }
        // 将所有参数统一加密
        if (TextUtils.equals("e_p", encryptType)) {
            // "e_p" turns all pairs into one encrypted string under the single key "params". For
            // example, {a=1 plus common params} becomes {params=encrypted text}.
            String encodedOne = ParamEncryptor.encrypt(params);
            params.clear();
            params.put("params", encodedOne);
        } else if (TextUtils.equals("e_j_base64", encryptType)) {
            // params now refers to the map Encryptor returns, and that map is what gets sent.
            params = Encryptor.encodeParams(params);
        }
        HttpClient.sendRequest(
                new RequestOptions.Builder()
                        .setUrl(url)
                        .setParams(params)
                        .setRetryCount(needRetryCount)
                        .setMethod(method)
                        .build(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Decoding happens only when a callback exists; with a null callback the
                        // response is dropped.
                        if (callback != null) {
                            if (TextUtils.equals("e_p", decryptType)) {
                                data = ParamEncryptor.decrypt(data);
                            } else if (TextUtils.equals("e_j_base64", decryptType)) {
                                data = Encryptor.decodeText(data);
                            }
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (callback != null)
                            callback.onFailure(message);
                    }
                }
        );
    }
}
