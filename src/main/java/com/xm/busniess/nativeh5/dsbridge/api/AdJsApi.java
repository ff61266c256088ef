/*
 * Stores only the activity passed to the constructor; the WebView is not kept, and
 * dispatchTouchEvent and onLoadUrl have empty bodies.
 */
package com.xm.busniess.nativeh5.dsbridge.api;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class AdJsApi {
    private Activity mActivity;

    public AdJsApi(Activity activity, WebView view) {
        mActivity = activity;
    }

    public void dispatchTouchEvent(View decorView, MotionEvent event) { }

    public void onLoadUrl(String url) { }
}
