/*
 * Keeps http and https navigation inside the WebView, sends other URL schemes to the system as
 * ACTION_VIEW intents, and cancels loads that hit an SSL error.
 */
package com.xm.busniess.nativeh5.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
	private Activity activity;
	
	public CustomWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(null != url && (!url.startsWith("http:") && !url.startsWith("https:"))) {
			// url其他协议，禁止webview自身加载，交给系统去启动
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// When no app opens the scheme the exception is dropped, yet returning true still
				// stops the WebView from loading it.
				activity.startActivity(intent);
			} catch (Exception e) {
			}
			return true;
		}

		// 处理http和https
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
}
