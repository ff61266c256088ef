package com.sh.sdk.shareinstall.net.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sh.sdk.shareinstall.net.http.callback.BitmapCallback;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：异步加载网络图片，结果回到主线程
 */
public class HttpClient {

    /**
     * Fetches and decodes on an HttpUtil worker thread, then delivers the result on the main
     * thread. The callback may be null.
     */
    public static void loadBitmap(final String url, final BitmapCallback callback) {
        HttpUtil.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                Bitmap bitmap = null;
                int code = -1;
                String msg = "bitmap decode failed";
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(HttpUtil.TIMEOUT);
                    conn.setReadTimeout(HttpUtil.TIMEOUT);
                    code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        byte[] data = HttpUtil.readAll(conn.getInputStream());
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } else {
                        msg = conn.getResponseMessage();
                    }
                } catch (Exception e) {
                    // Any exception, including a malformed url, is reported with code -1 and the
                    // exception message, or "null" when it has none.
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // A 2xx response whose bytes do not decode reaches onError with that 2xx code and
                // the default "bitmap decode failed" message.
                final Bitmap result = bitmap;
                final int errCode = code;
                final String errMsg = msg;
                HttpUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(errCode, errMsg);
                        }
                    }
                });
            }
        });
    }
}
