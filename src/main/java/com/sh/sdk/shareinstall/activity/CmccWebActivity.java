package com.sh.sdk.shareinstall.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sh.sdk.shareinstall.ResourceIds;
import com.sh.sdk.shareinstall.util.ResourceUtils;
import com.sh.sdk.shareinstall.model.AuthConfig;
import com.sh.sdk.shareinstall.helper.AuthManager;

/**
 * Shows one web page from the "extra_cmcc_url" extra, with its title bar styled from the same
 * AuthConfig as the login screen.
 */
public class CmccWebActivity extends Activity {

    private Context context;
    private WebView webView;
    private RelativeLayout titleBarLayout;
    private LinearLayout webContainer;
    private TextView navTextView;
    private ImageView goBackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.cmcc_web_activity);
        context = this;
        // The URL stays empty only when there is no Intent. A missing extra yields null, which is
        // passed to loadUrl unchanged.
        String url = "";
        if (getIntent() != null) {
            url = getIntent().getStringExtra("extra_cmcc_url");
        }
        titleBarLayout = findViewById(ResourceIds.Id.cmcc_web_title_bar_layout);
        webContainer = findViewById(ResourceIds.Id.cmcc_web_lin);
        navTextView = findViewById(ResourceIds.Id.cmcc_web_nav_text);
        goBackView = findViewById(ResourceIds.Id.cmcc_web_nav_goback);
        // The WebView is built on this Activity, which its popups (selects, script dialogs) need,
        // and added to the layout in code; onDestroy detaches and destroys it.
        webView = new WebView(this);
        webContainer.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Every link navigation is loaded in this same WebView instead of going to an external
        // browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                view.loadUrl(url1);
                return true;
            }
        });
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyStyle();
    }

    /**
     * Styles only the bar colour, the title text and the back icon. A null config leaves the
     * layout defaults.
     */
    private void applyStyle() {
        AuthConfig authConfig = AuthManager.getInstance().getAuthConfig();
        if (authConfig == null) {
            return;
        }
        titleBarLayout.setBackgroundColor(authConfig.getNavColor());
        navTextView.setTextColor(authConfig.getNavTextColor());
        navTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, authConfig.getNavTextSize());
        String goBackImgName = authConfig.getNavReturnImgName();
        String goBackImgType = authConfig.getNavReturnImgType();
        int resGoBackId = 0;
        if (!TextUtils.isEmpty(goBackImgName) && !TextUtils.isEmpty(goBackImgType)) {
            if ("mipmap".equals(goBackImgType)) {
                resGoBackId = ResourceUtils.getMipmapId(context, goBackImgName);
            }
            if ("drawable".equals(goBackImgType)) {
                resGoBackId = ResourceUtils.getDrawableId(context, goBackImgName);
            }
            if (resGoBackId != 0) {
                goBackView.setImageResource(resGoBackId);
            }
        }
    }

    /**
     * The view is detached before it is stopped, cleared and destroyed. Detaching first means it
     * is no longer in a view tree when destroy() runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
