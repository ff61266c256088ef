/*
 * Inflates a layout holding a WebView, loads a bundled HTML asset with JavaScript on, and exposes
 * JsBridge to page script under the name "android". When the page calls jsToApp with its result
 * string, GlInfoLoader parses it into gv and gr. Non-empty values are saved via SpUtil as webgl_gv
 * and webgl_gr, and the pair goes to the listener.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sh.sdk.shareinstall.ResourceIds;
import com.sh.sdk.shareinstall.callback.EventCallback;
import com.sh.sdk.shareinstall.callback.GlInfoErrorCallback;
import com.sh.sdk.shareinstall.data.GlInfo;
import com.sh.sdk.shareinstall.events.CallbackCenter;
import com.sh.sdk.shareinstall.util.SpUtil;

public class WebGlInfoView extends LinearLayout {

    private WebView webView;
    private EventCallback webGListener;
    private Context context;

    public WebGlInfoView(Context context) {
        this(context,null);
    }

    public WebGlInfoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * All three constructors end here. Errors from inflating or from WebView set-up are caught and
     * signalled only through the error callback, so construction does not throw for them.
     */
    public WebGlInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation must come before initWebView, since findViewById there looks in the
        // just-attached layout.
        super(context, attrs, defStyleAttr);
        this.context = context;
        try {
            LayoutInflater.from(context).inflate(ResourceIds.Layout.activity_translucent, this, true);
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            GlInfoErrorCallback callback = CallbackCenter.getInstance().getGlInfoErrorCallback();
            if (callback != null) {
                callback.onError();
            }
        }
    }

    //初始化webview
    private void initWebView() {
        webView = findViewById(ResourceIds.Id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to run and to reach the bridge.
        settings.setJavaScriptEnabled(true);

        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //增加接口方法,让网页调用
        webView.addJavascriptInterface(new JsBridge(), "android");
        //加载本地网页
        webView.loadUrl("file:///android_asset/webgl_info.html");
    }

    /**
     * Set this before the page reports; a result that arrives without a listener is still saved
     * but not passed on.
     */
    public void setWebGListener(EventCallback webGListener) {
        this.webGListener = webGListener;
    }

    private void notifyWebGResult(String gv, String gr) {
        if (webGListener != null) {
            webGListener.onEventData(gv, gr);
        }
    }

    public class JsBridge {
        /**
         * Runs on a WebView-owned thread rather than the main thread, as JavascriptInterface calls
         * do, so the listener is called from that thread.
         */
        @JavascriptInterface
        public void jsToApp(final String result) {
            try {
                GlInfo glInfo = GlInfoLoader.getInstance().parse(result);
                // An empty value is not written, so a value saved by an earlier run stays in
                // place.
                if (!TextUtils.isEmpty(glInfo.getGv())) {
                    SpUtil.put(context, "webgl_gv", glInfo.getGv());
                }

                if (!TextUtils.isEmpty(glInfo.getGr())) {
                    SpUtil.put(context, "webgl_gr", glInfo.getGr());
                }
                notifyWebGResult(glInfo.getGv(), glInfo.getGr());

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one from a null parse result, sends two empty strings,
                // the same pair as a result with nothing in it.
                notifyWebGResult("", "");
            }
        }
    }

}
