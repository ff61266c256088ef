/*
 * Shows one web page in a screen with a title bar and a loading/error view. It reads the url,
 * inline html, title and flags from the launching intent, then uses flags found in the url to
 * shape the title bar and the content padding. It then builds an H5WebView and loads either the
 * html or the url. Two inner clients hide the loading view, set the title and toggle the second
 * left button, then pass page and chrome events to optional listeners that subclasses return from
 * the create hooks. The order in onCreate matters: setupTitleBar reads url and title set by
 * parseIntent, and loadContent needs the views made in initViews.
 */
package com.xm.busniess.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drarelin.dfj.R;
import com.xm.business.app.base.BaseActivity;
import com.xm.business.util.KeyboardAdjuster;
import com.xm.business.util.NetworkUtils;
import com.xm.business.util.ScreenUtil;
import com.xm.busniess.nativeh5.view.ActivityWebChromeClient;
import com.xm.busniess.nativeh5.view.CommonH5LoadingView;
import com.xm.busniess.nativeh5.view.CustomWebViewClient;
import com.xm.busniess.nativeh5.view.H5WebView;
import com.xm.busniess.nativeh5.webclient.WebChromeCallbacks;
import com.xm.busniess.nativeh5.webclient.WebViewCallbacks;
import com.xm.common.view.TitleBar;

public class CommonH5Activity extends BaseActivity {
    protected H5WebView webView;
    protected TitleBar titleBar;
    private FrameLayout contentLayout;
    private LinearLayout container;
    protected CommonH5LoadingView loadingView;
    protected String url;
    protected String from;
    private String htmlContent;
    private String title;
    private boolean hideTitle;
    protected boolean hideTitleLeft;
    /**
     * Set only from the forbidSlide=1 url flag, and read by isSwipeBackEnabled.
     */
    private boolean forbidSlide;
    private CustomWebViewClient webViewClient;
    private ActivityWebChromeClient chromeClient;
    /**
     * Null unless a subclass overrides createPageListener; every forwarding call in PageClient
     * checks it for null first.
     */
    private WebViewCallbacks pageListener;
    private WebChromeCallbacks chromeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the url extra straight from the intent, so it does not depend on parseIntent
        // having run.
        parseForbidSlide();

        setContentView(R.layout.a5);

        parseIntent();
        setupTitleBar();
        initViews();

        // Subclasses that return false here must start loading themselves, for example through
        // retryLoad.
        if (shouldLoadOnCreate()) {
            loadContent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is created in onCreate through initViews, so it exists by the time the activity
        // resumes or pauses.
        webView.onHostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onHostPause();
    }

    private void initViews() {
        container = findViewById(R.id.ee);

        loadingView = findViewById(R.id.ef);

        // The web view is created in code and added to the container layout, rather than taken
        // from the inflated layout.
        webView = new H5WebView(this);
        pageListener = this.createPageListener();
        chromeListener = this.createChromeListener();

        chromeClient = new ChromeClient(this);
        webViewClient = new PageClient(this);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        container.addView(webView);

        // Tapping the error view runs loadContent again, which checks the network once more.
        loadingView.setOnErrorClickListener(new CommonH5LoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                retryLoad();
            }
        });
    }

    protected void setupTitleBar() {
        titleBar = findViewById(R.id.dr);
        contentLayout = findViewById(R.id.ed);

        // A true title_bar_back extra hides the left button, so its value works the opposite way
        // to its name.
        if (this.getIntent().getBooleanExtra("title_bar_back", false)) {
            titleBar.setLeftBtnVisible(false);
        }

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }

        // The left button first hides a showing soft keyboard, then steps back through the page
        // history, and finishes the activity only when there is no history left.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftButtonListener() {
            @Override
            public void onLeftClick() {
                if (ScreenUtil.isKeyboardShowing(CommonH5Activity.this)) {
                    ScreenUtil.hideSoftInput(CommonH5Activity.this);
                }

                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The colour string goes straight to Color.parseColor, which throws on a value it cannot
        // parse.
        String titleBarBg = this.getIntent().getStringExtra("title_bar_bg");
        if (!TextUtils.isEmpty(titleBarBg)) {
            titleBar.setBackgroundColor(Color.parseColor(titleBarBg));
        }

        // Flags are found by plain substring search anywhere in the url. isfullscreen=1 takes
        // precedence over touming=1, and isHideLeft=1 is checked only when neither is present.
        if (url != null) {
            if (url.contains("KeyBoardAdjust=1")) {//适应键盘
                KeyboardAdjuster.attach(this, false);
            }
            if (url.contains("isfullscreen=1")) { //全屏
                titleBar.setVisibility(View.GONE);
                // In full screen, isstatusbar=1 lets content start at the very top; otherwise on
                // API 19 and above the content is pushed down by the status bar height.
                if (url.contains("isstatusbar=1")) {
                    contentLayout.setPadding(0, 0, 0, 0);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上
                        contentLayout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
                    } else { //4.4以下
                        contentLayout.setPadding(0, 0, 0, 0);
                    }
                }
            } else if (url.contains("touming=1")) {
                titleBar.setCustomStatusBarColor(R.color.ce);
                titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.ce));
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上
                    contentLayout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
                } else { //4.4以下
                    contentLayout.setPadding(0, 0, 0, 0);
                }
            } else {
                if (url.contains("isHideLeft=1")) {//标题左边不显示关闭键
                    hideTitleLeft = true;
                    titleBar.setLeftSecondBtnVisible(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上
                    // This adds to the padding already present instead of replacing it. For
                    // example, an existing top padding of 0 and a status bar of 72 px gives 72 px.
                    contentLayout.setPadding(0, contentLayout.getPaddingTop() + ScreenUtil.getStatusBarHeight(this), 0, 0);
                }
            }
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // A missing extra leaves the field null. setupTitleBar skips all url flags when url is
        // null.
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");
        htmlContent = intent.getStringExtra("html");
        title = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        hideTitleLeft = intent.getBooleanExtra("hide_title_left", false);
    }

    private void loadContent() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingView.showLoading();
            // Inline html wins over url whenever it is non-empty. When the network is unavailable
            // nothing is loaded and the error view is shown.
            if (!TextUtils.isEmpty(htmlContent)) {
                // The html is loaded with a fixed base URL string and declared as UTF-8 text/html.
                webView.loadDataWithBaseURL("af", htmlContent, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            loadingView.showError();
        }
    }

    private void parseForbidSlide() {
        String data = this.getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(data)) {
            forbidSlide = data.contains("forbidSlide=1");
        }
    }

    /**
     * A title passed in the intent locks the bar text. Otherwise page titles apply: the two
     * error-page titles and about:blank are shown as blank, and hideTitle blanks every title.
     */
    private void updateTitle(String newTitle) {
        if (!TextUtils.isEmpty(title)) {
            return;
        }
        if (TextUtils.isEmpty(newTitle)) {
            titleBar.setTitleText("");
        } else if (!"找不到网页".equals(newTitle)
                && !"网页无法打开".equals(newTitle)
                && !"about:blank".equals(newTitle)) {
            if (hideTitle) {
                titleBar.setTitleText("");
            } else {
                titleBar.setTitleText(newTitle);
            }
        } else {
            titleBar.setTitleText("");
        }
    }

    /**
     * Runs on every page start and finish, so the second left button appears only while there is
     * history to go back to and hideTitleLeft is false.
     */
    private void updateBackButton() {
        if (webView.canGoBack() && !hideTitleLeft) {
            titleBar.setLeftSecondBtnVisible(true);
        } else {
            titleBar.setLeftSecondBtnVisible(false);
        }
    }

    /**
     * Called from PageClient.onReceivedError. It shows the error view and clears the title.
     */
    private void showError() {
        loadingView.showError();
        titleBar.setTitleText("");
        webView.loadUrl("");
    }

    /**
     * Called from ChromeClient when progress reaches 100; an override that skips super leaves the
     * loading view on screen.
     */
    protected void onPageLoaded() {
        loadingView.hideLoading();
    }

    private void releaseWebView() {
        // The web view is taken out of its container before it is stopped and destroyed. Any
        // exception is printed and swallowed, so onDestroy still goes on to release the loading
        // view.
        try {
            container.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void retryLoad() {
        loadContent();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
        loadingView.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is passed to the chrome client; any other result goes only to the
        // base class.
        if (requestCode == 1) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return !forbidSlide;
    }

    @Override
    public boolean isImmersiveMode() {
        return false;
    }

    private class ChromeClient extends ActivityWebChromeClient {

        public ChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Loading is treated as done at progress 100 or more, and the title is then taken from
            // the web view. Every progress value, including 100, is still forwarded to the
            // listener.
            if (progress >= 100) {
                onPageLoaded();
                updateTitle(view.getTitle());
            }

            if (chromeListener != null) {
                chromeListener.onProgressChanged(view, progress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (chromeListener != null) {
                // The listener consumes the dialog by returning true. If it returns false, or
                // there is no listener, the default chrome client behaviour applies.
                if (chromeListener.onJsAlert(view, url, message, result)) {
                    return true;
                } else {
                    return super.onJsAlert(view, url, message, result);
                }
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (chromeListener != null) {
                if (chromeListener.onJsConfirm(view, url, message, result)) {
                    return true;
                } else {
                    return super.onJsConfirm(view, url, message, result);
                }
            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }
    }

    private class PageClient extends CustomWebViewClient {

        PageClient(Activity activity) {
            super(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (pageListener != null) {
                // The listener's true ends URL handling; otherwise CustomWebViewClient decides.
                if (pageListener.shouldOverrideUrlLoading(view, url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            updateBackButton();

            if (pageListener != null) {
                pageListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateBackButton();

            if (pageListener != null) {
                pageListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error view is shown before the listener hears of the error, so a listener can
            // change the screen afterwards.
            showError();

            if (pageListener != null) {
                pageListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response;

            if (pageListener != null) {
                response = pageListener.shouldInterceptRequest(view, url);
                // A non-null response from the listener replaces the default request handling; a
                // null response falls back to CustomWebViewClient.
                if (response != null) {
                    return response;
                }
            }

            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Hooks for subclasses. By default there are no listeners, and the content loads during
     * onCreate.
     */
    protected WebViewCallbacks createPageListener() {
        return null;
    }

    protected WebChromeCallbacks createChromeListener() {
        return null;
    }

    protected boolean shouldLoadOnCreate() {
        return true;
    }
}
