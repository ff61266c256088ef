package com.sh.sdk.shareinstall.net.http;

import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.net.http.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：异步表单请求，结果回到主线程
 */
public class HttpUtil {

    /**
     * The 15000 ms limit applies separately to connecting and to each read.
     */
    static final int TIMEOUT = 15 * 1000;

    /**
     * A cached pool gives each request its own worker thread, so calls run in parallel with no
     * queue limit.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * POST 表单参数到 url。2xx 时回调响应正文，其他状态码或网络异常回调 onFailure（异常时 code 为 -1）。
     */
    public static void request(final String url, final Map<String, String> params, final HttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    // Output must be enabled before getOutputStream, or the body cannot be
                    // written.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(params).getBytes("UTF-8"));
                    out.close();
                    // Reading the status code sends the request. The body is written and closed
                    // before this point.
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        // The response message can be null here.
                        onFailure(callback, code, conn.getResponseMessage());
                        return;
                    }
                    final String body = new String(readAll(conn.getInputStream()), "UTF-8");
                    // The body is read on the worker thread, so only the String is handed to the
                    // main thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        }
                    });
                } catch (Exception e) {
                    onFailure(callback, -1, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Null params give an empty body. A null value is sent as "key=". Pairs follow the map's
     * iteration order, e.g. {q: "a b"} becomes "q=a+b".
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the stream to its end and always closes it, even when a read throws.
     */
    static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void onFailure(final HttpCallback callback, final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Everything passed here runs on the main thread, in the order it was posted.
     */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
