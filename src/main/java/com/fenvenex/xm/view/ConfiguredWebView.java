/*
 * WebView wrapper that caches its settings object at construction; thin setters forward to it, a
 * few behind API-level checks. configure() must be called explicitly. It applies one fixed
 * profile: network-dependent cache mode, JavaScript with automatic window opening, DOM storage and
 * databases, file and content access, plugins, mixed content and third-party cookies. The setters
 * can be called after configure() to override single values.
 */
package com.fenvenex.xm.view;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvenex.xm.util.AppUtils;

public class ConfiguredWebView extends WebView {

    /**
     * Fetched once in the constructor; every setter writes to this same instance.
     */
    private WebSettings webSettings;

    public ConfiguredWebView(Context context) {
        super(context);
        webSettings = getSettings();
    }

    public void configure() {
        // Load normally when the network is available, otherwise prefer the cache.
        if (AppUtils.isNetworkAvailable(getContext())) {
            // LOAD_DEFAULT follows normal HTTP cache rules, while LOAD_CACHE_ELSE_NETWORK uses any
            // cached copy, even an expired one, before trying the network.
            setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        setJavaScriptEnabled(true);
        setJavaScriptCanOpenWindowsAutomatically(true);
        setRenderPriority(WebSettings.RenderPriority.HIGH);
        setAllowFileAccess(true);
        setDomStorageEnabled(true);
        setDatabaseEnabled(true);
        // getDir creates the private directory if it is missing and returns it. The path is set
        // even though the app cache is switched off on the next line.
        setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        setAppCacheEnabled(false);
        setEnableSmoothTransition(true);

        // 8 * 1024 * 1024 = 8,388,608 bytes.
        setAppCacheMaxSize(8 * 1024 * 1024);

        if (Build.VERSION.SDK_INT >= 21) {
            // Permits a mix of HTTP and HTTPS content from the WebView.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setPluginState(WebSettings.PluginState.ON);
        setAllowContentAccess(true);
        // Applied last because it goes through CookieManager with this view rather than through
        // webSettings.
        enableThirdPartyCookies();
    }

    /**
     * Allow WebView to take advantage of third party cookies.
     */
    private void enableThirdPartyCookies() {
        // Below API 21 this call is skipped, as is the mixed content mode in configure().
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }

    private void setAllowContentAccess(boolean allowContentAccess) {
        webSettings.setAllowContentAccess(allowContentAccess);
    }

    private void setPluginState(WebSettings.PluginState pluginState) {
        webSettings.setPluginState(pluginState);
    }

    public void setAllowFileAccess(boolean allowFileAccess) {
        webSettings.setAllowFileAccess(allowFileAccess);
    }

    public void setAppCachePath(String appCachePath) {
        webSettings.setAppCachePath(appCachePath);
    }

    public void setAppCacheEnabled(boolean appCacheEnabled) {
        webSettings.setAppCacheEnabled(appCacheEnabled);
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        webSettings.setAppCacheMaxSize(appCacheMaxSize);
    }

    public void setCacheMode(int cacheMode) {
        webSettings.setCacheMode(cacheMode);
    }

    public void setDatabaseEnabled(boolean databaseEnabled) {
        webSettings.setDatabaseEnabled(databaseEnabled);
    }

    public void setDomStorageEnabled(boolean domStorageEnabled) {
        webSettings.setDomStorageEnabled(domStorageEnabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean javaScriptCanOpenWindowsAutomatically) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(javaScriptCanOpenWindowsAutomatically);
    }

    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        // Any exception from the platform is printed and swallowed, so configure() goes on with
        // the remaining settings.
        try {
            webSettings.setJavaScriptEnabled(javaScriptEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRenderPriority(WebSettings.RenderPriority priority) {
        webSettings.setRenderPriority(priority);
    }

    public void setTextSize(WebSettings.TextSize textSize) {
        webSettings.setTextSize(textSize);
    }

    public void setEnableSmoothTransition(boolean flag) {
        // The version guard skips the call on older platforms instead of failing.
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setEnableSmoothTransition(flag);
        }
    }

    public void setTextZoom(int textZoom) {
        if (Build.VERSION.SDK_INT >= 14) {
            webSettings.setTextZoom(textZoom);
        }
    }

}
