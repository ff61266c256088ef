/*
 * Hooks for WebView chrome events: progress changes do nothing, and both JS dialog hooks return
 * false, reporting the dialog as not handled.
 */
package com.xm.busniess.nativeh5.webclient;

import android.webkit.JsResult;
import android.webkit.WebView;

public class WebChromeCallbacks {

    public void onProgressChanged(WebView view, int progress) {}

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

}
