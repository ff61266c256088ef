/*
 * Hooks for page loading that have no effect: the error, start and finish callbacks are empty, URL
 * loading is never overridden (false), and requests are never intercepted (null).
 */
package com.xm.busniess.nativeh5.webclient;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebViewCallbacks {

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}

    public void onPageStarted(WebView view, String url, Bitmap favicon) {}

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {}

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

}
