/*
 * Sends asynchronous form GET/POST requests and GZIP-compressed POST requests through OkHttp, and
 * posts their results back to an HttpCallback on the main thread. sendRequest reads a
 * RequestOptions, may encrypt the parameters with CryptoHelper, builds the request, retries on
 * network failure and may decrypt the body. postGzipWithHeaders compresses a raw string body and
 * sends it through a second client that carries DecodeInterceptor. Both clients share one
 * Dispatcher, which keeps the executor ThreadUtil.getExecutor() returned when this class was first
 * loaded, and both use 15-second connect and read timeouts.
 */
package com.xm.xmcommon.business.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xm.xmcommon.business.crypto.CryptoHelper;
import com.xm.xmcommon.business.http.interceptor.DecodeInterceptor;
import com.xm.xmcommon.util.ThreadUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * HTTP 客户端
 * 基于 OkHttp 3.x 实现，支持 GET/POST 请求和 GZIP 压缩
 */
public class HttpClient {

    // 主线程 Handler，用于回调
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 标准 OkHttp 客户端
    private static OkHttpClient client;

    // GZIP 请求客户端
    private static OkHttpClient gzipClient;

    // 静态初始化，共享线程池
    static {
        // 使用应用的线程池
        Dispatcher dispatcher = new Dispatcher(ThreadUtil.getExecutor());

        // 标准请求客户端
        client = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .build();

        // GZIP 请求客户端 (添加拦截器)
        gzipClient = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .addInterceptor(new DecodeInterceptor())
                .build();
    }

    /**
     * 发送 HTTP 请求
     *
     * @param options  请求配置
     * @param callback 响应回调
     */
    public static void sendRequest(RequestOptions options, HttpCallback callback) {
        // Everything from reading the options to enqueueing runs inside this try, so an exception
        // while building the request, for example from an unusable URL, is caught below and
        // reported through deliverFailure instead of reaching the caller.
        try {
            // 初始化参数
            int[] attempts = {0}; // 重试次数
            // attempts is a one-element array so the anonymous Callback can increment a counter
            // that lives across retries; the other locals must stay effectively final for the same
            // reason.
            String requestUrl = options.getUrl();
            String httpMethod = options.getMethod();
            Map<String, String> requestParams = options.getParams();
            // A retry count of zero or less means a network failure is reported on the first
            // occurrence.
            int maxRetry = options.getRetryCount();

            // 参数兜底
            if (requestParams == null) {
                // A missing map becomes empty, so the loops below and encryptParams never receive
                // null.
                requestParams = new HashMap<>();
            }

            // URL 校验
            if (TextUtils.isEmpty(requestUrl)) {
                // This early failure calls the callback directly on the calling thread, not
                // through mainHandler like the later results.
                if (callback != null) {
                    callback.onFailure("接口地址不能为空");
                }
                return;
            }

            // 是否加密请求参数
            if (options.isEncrypted()) {
                // The returned map replaces the plain one before the GET/POST split, so both
                // branches send only what Cipher returns.
                requestParams = CryptoHelper.encryptParams(requestParams);
            }

            // Only the exact lowercase string "get" builds a GET; anything else, including "GET",
            // falls to the form POST branch. RequestOptions.build defaults to "post" and useGet
            // sets "get".
            Request.Builder requestBuilder;

            // ========== 构建请求 ==========
            if ("get".equals(httpMethod)) {
                // GET 请求：参数拼接到 URL
                HttpUrl parsedUrl = HttpUrl.parse(requestUrl);
                // HttpUrl.parse returns null for text it cannot read as an http or https URL;
                // newBuilder then throws a NullPointerException, which the outer catch turns into
                // a failure callback.
                HttpUrl.Builder urlBuilder = parsedUrl.newBuilder();

                // 添加查询参数
                for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                    String key = entry.getKey();
                    // Null values are sent as empty strings and entries with null keys are
                    // dropped; form fields and headers below follow the same rule.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    if (key != null) {
                        // addQueryParameter encodes the key and value itself, so callers pass raw
                        // text.
                        urlBuilder.addQueryParameter(key, value);
                    }
                }

                requestBuilder = new Request.Builder()
                        .url(urlBuilder.build())
                        .get();
            } else {
                // POST 请求：参数放到请求体 (Form 格式)
                FormBody.Builder formBuilder = new FormBody.Builder();

                for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    if (key != null) {
                        formBuilder.add(key, value);
                    }
                }

                FormBody body = formBuilder.build();
                // Request.Builder.url(String) throws IllegalArgumentException for an unusable URL;
                // the catch below reports it.
                requestBuilder = new Request.Builder()
                        .url(requestUrl)
                        .post(body);
            }

            // 添加自定义请求头
            Map<String, String> headers = options.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    if (key != null) {
                        // addHeader appends instead of replacing, so a repeated name yields
                        // several header lines.
                        requestBuilder.addHeader(key, value);
                    }
                }
            }

            // Kept final so the callback can enqueue the identical request again on retry.
            final Request request = requestBuilder.build();

            // ========== 发送异步请求 ==========
            client.newCall(request).enqueue(new Callback() {

                // Only IOException failures land here and get retried; HTTP error statuses arrive
                // in onResponse and are never retried. With maxRetry 2: the first failure makes
                // attempts 1 and retries, the second makes 2 and retries, the third makes 3 and
                // reports, so at most three calls are made.
                @Override
                public void onFailure(Call call, IOException exception) {
                    // 失败回调，支持重试
                    if (maxRetry > 0) {
                        attempts[0]++;
                        // Enqueueing this same callback object keeps the shared attempts counter
                        // counting across retries.
                        if (attempts[0] <= maxRetry) {
                            // 重新发起请求
                            client.newCall(request).enqueue(this);
                        } else {
                            // Only the message of the last failure reaches the caller.
                            deliverFailure(callback, exception.getMessage());
                        }
                    } else {
                        deliverFailure(callback, exception.getMessage());
                    }
                }

                // Success needs a 2xx status and a body; any other response is reported as a
                // failure with an empty message.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 成功回调 (仅 2xx；错误状态按失败处理)
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        // string() reads the whole body into memory and closes it.
                        String responseBody = response.body().string();

                        // 是否需要解密响应
                        if (options.isDecryptResponse()) {
                            // The raw body text is replaced by the decrypted text before delivery.
                            responseBody = CryptoHelper.decryptString(responseBody);
                        }

                        deliverSuccess(callback, responseBody);
                    } else {
                        // Closing the unread body lets OkHttp release the connection.
                        if (response != null && response.body() != null) response.body().close();
                        deliverFailure(callback, "");
                    }
                }
            });

        } catch (Exception ex) {
            // Exceptions from building the request are logged and then reported on the main
            // thread.
            ex.printStackTrace();
            deliverFailure(callback, ex.getMessage());
        }
    }

    /**
     * 发送 GZIP 压缩 POST 请求
     *
     * @param url      请求地址
     * @param body     请求体内容
     * @param callback 响应回调
     */
    public static void postGzip(String url, String body, HttpCallback callback) {
        // Passing null headers skips the header loop.
        postGzipWithHeaders(url, body, null, callback);
    }

    /**
     * 发送 GZIP 压缩 POST 请求 (带自定义请求头)
     *
     * @param url      请求地址
     * @param body     请求体内容
     * @param headers  自定义请求头
     * @param callback 响应回调
     */
    public static void postGzipWithHeaders(String url, final String body,
                                            Map<String, String> headers, final HttpCallback callback) {
        // Unlike sendRequest, this path has no retry, no parameter encryption and no response
        // decryption, and it sends through gzipClient.
        try {
            // URL 校验
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onFailure("接口地址不能为空");
                }
                return;
            }

            // 内容校验
            if (TextUtils.isEmpty(body)) {
                // An empty or null body is rejected with an empty message, again called directly
                // on the calling thread.
                if (callback != null) {
                    callback.onFailure("");
                }
                return;
            }

            // 构建 GZIP 压缩请求体
            RequestBody gzipBody = new RequestBody() {

                @Override
                public MediaType contentType() {
                    // The declared type is form-urlencoded with UTF-8; the bytes written by
                    // writeTo are the GZIP-compressed body.
                    return MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
                }

                // contentLength is not overridden, so OkHttp treats the length as unknown and
                // streams the body chunked.
                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // GZIP 压缩写入
                    DataOutputStream outputStream = new DataOutputStream(sink.outputStream());
                    GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);

                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    gzipStream.write(body.getBytes());
                    gzipStream.flush();
                    // Closing the GZIP stream writes its trailer; without it the server would
                    // receive an incomplete GZIP stream.
                    gzipStream.close();
                    outputStream.flush();
                    outputStream.close();
                }
            };

            // 构建请求
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(gzipBody);

            // 添加请求头
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    if (key != null) {
                        requestBuilder.addHeader(key, value);
                    }
                }
            }

            Request request = requestBuilder.build();

            // 发送请求
            gzipClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException exception) {
                    // Network failures are reported once, with the exception's message.
                    deliverFailure(callback, exception.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Same success rule as sendRequest; the body is delivered as received, without
                    // decryption.
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        deliverSuccess(callback, response.body().string());
                    } else {
                        if (response != null && response.body() != null) response.body().close();
                        deliverFailure(callback, "");
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            deliverFailure(callback, ex.getMessage());
        }
    }

    /**
     * 成功回调分发 (主线程)
     */
    private static void deliverSuccess(final HttpCallback callback, final String response) {
        // With no callback the result is discarded.
        if (callback == null) return;

        // Posting to the main-looper Handler moves onSuccess off the OkHttp worker thread onto the
        // UI thread, in post order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * 失败回调分发 (主线程)
     */
    private static void deliverFailure(final HttpCallback callback, final String message) {
        if (callback == null) return;

        // Failures take the same main-thread route as successes, so callers never get them on a
        // worker thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message);
            }
        });
    }
}
