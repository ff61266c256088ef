/*
 * Holds the settings HttpClient.sendRequest reads for one request, and can be filled only through
 * the nested Builder. The Builder collects values in its own fields, and build copies them into a
 * RequestOptions it created up front, filling in "post" when no method was set.
 */
package com.xm.xmcommon.business.http;

import android.text.TextUtils;

import java.util.Map;

/**
 * HTTP 请求配置
 * 使用 Builder 模式构建
 */
public class RequestOptions {

    private String url;              // 接口地址
    private String method;           // 请求方法 (get/post)
    private Map<String, String> params;   // 请求参数
    private Map<String, String> headers;  // 自定义请求头
    private int retryCount;          // 失败重试次数
    private boolean encrypt = false;         // 是否加密请求参数
    private boolean decryptResponse = false; // 是否解密响应内容


    /**
     * Private so that instances come only from Builder.
     */
    private RequestOptions() {}

    public static class Builder {
        private String url;
        private String method;
        private int retryCount;
        private boolean encrypt = false;
        private boolean decryptResponse = false;
        private Map<String, String> params;
        private Map<String, String> headers;
        /**
         * Created together with the Builder and returned by every build call, so two builds on one
         * builder give the same object, and the second overwrites its fields.
         */
        private final RequestOptions result = new RequestOptions();

        /**
         * 设置请求地址 (必填)
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 设置请求方法
         */
        public Builder setMethod(String method) {
            // HttpClient compares with "get" exactly, so only lowercase "get" gives a GET; other
            // values, including "GET", are sent as POST.
            this.method = method;
            return this;
        }

        /**
         * 设置重试次数
         */
        public Builder setRetryCount(int count) {
            // Number of extra attempts after network failures; 0, the default, or any negative
            // value means no retry.
            this.retryCount = count;
            return this;
        }

        /**
         * 开启参数加密
         */
        public Builder enableEncrypt() {
            this.encrypt = true;
            return this;
        }

        /**
         * 开启响应解密
         */
        public Builder enableDecryptResponse() {
            this.decryptResponse = true;
            return this;
        }

        /**
         * 设置请求参数
         */
        public Builder setParams(Map<String, String> params) {
            // The map is kept by reference, not copied, so changes the caller makes before the
            // request is sent show up in it.
            this.params = params;
            return this;
        }

        /**
         * 设置为 POST 请求
         */
        public Builder usePost() {
            this.method = "post";
            return this;
        }

        /**
         * 设置为 GET 请求
         */
        public Builder useGet() {
            this.method = "get";
            return this;
        }

        /**
         * 构建请求配置
         */
        public RequestOptions build() {
            // 默认 POST 请求
            if (TextUtils.isEmpty(method)) {
                // A null or empty method becomes "post", which HttpClient sends as a form POST.
                method = "post";
            }

            result.url = url;
            result.method = method;
            result.params = params;
            result.headers = headers;
            result.retryCount = retryCount;
            result.encrypt = encrypt;
            result.decryptResponse = decryptResponse;
            return result;
        }
    }

    // Getters

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isEncrypted() {
        return encrypt;
    }

    public boolean isDecryptResponse() {
        return decryptResponse;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
