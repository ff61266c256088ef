package com.sh.sdk.shareinstall.net.http.callback;

import android.graphics.Bitmap;

/**
 * 图片加载回调（主线程）
 */
public interface BitmapCallback {
    void onSuccess(Bitmap bitmap);

    /**
     * code is the HTTP status (2xx if decoding failed), or -1 after an exception.
     */
    void onError(int code, String msg);
}
