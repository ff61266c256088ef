/*
 * Shows an agreement page in an in-app WebView, with the address taken from the extra_unicom_url
 * extra that UnicomLoginAuthActivity.openWebPage sets. onCreate builds the WebView in code, loads
 * the address and keeps followed links inside the same view. It also styles the title bar from
 * AuthManager's config, and the back icon just finishes. onDestroy detaches and destroys the
 * WebView, which this screen owns.
 */
package com.sh.sdk.shareinstall.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sh.sdk.shareinstall.ResourceIds;
import com.sh.sdk.shareinstall.util.ResourceUtils;
import com.sh.sdk.shareinstall.config.ConfigParams;
import com.sh.sdk.shareinstall.helper.AuthManager;

public class UnicomWebActivity extends Activity {

    private Context context;
    // UI
    private RelativeLayout titleBarLayout;
    private ImageView goBackIcon;
    private TextView navText;
    private LinearLayout webContainer;
    // WebView
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 内容视图
        setContentView(ResourceIds.Layout.unicom_web_activity);

        context = this;
        // Falls back to an empty address only when there is no intent at all.
        String url = getIntent() != null ? getIntent().getStringExtra("extra_unicom_url") : "";

        // ------------------------------
        // 视图组件
        // ------------------------------
        titleBarLayout = findViewById(ResourceIds.Id.unicom_web_title_bar_layout);
        webContainer = findViewById(ResourceIds.Id.unicom_web_lin);
        navText = findViewById(ResourceIds.Id.unicom_web_nav_text);
        goBackIcon = findViewById(ResourceIds.Id.unicom_web_nav_goback);

        // The WebView is built on this Activity, which its popups (selects, script dialogs) need,
        // and added in code. onDestroy has to detach it and destroy it.
        webView = new WebView(this);
        webContainer.addView(webView);

        // webview配置
        WebSettings settings = webView.getSettings();
        // JavaScript stays on for the page's lifetime and is switched off again in onDestroy,
        // before destroy.
        settings.setJavaScriptEnabled(true);
        // 打开的url
        webView.loadUrl(url);
        // Each followed link loads in this same view, so page history builds up here; the screen's
        // back icon closes the screen instead of stepping back through that history.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内跳转，不使用浏览器
                view.loadUrl(url);
                return true;
            }
        });

        // 退出事件处理
        goBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 视图初始化
        applyUiStyle();
    }

    /**
     * Only the title bar's color, text color and size, and its back icon come from config; a null
     * config keeps the layout's look. The icon lookup works as on the login screen: mipmap or
     * drawable by name, with 0 meaning not found.
     */
    private void applyUiStyle() {
        final ConfigParams config = AuthManager.getInstance().getConfig();

        if (config == null) {
            return;
        }

        // title bar
        titleBarLayout.setBackgroundColor(config.getNavColor());

        // 标题
        navText.setTextColor(config.getNavTextColor());
        navText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getNavTextSize());

        // 退出图标
        String drawableName = config.getNavBackIconName();
        String drawableType = config.getNavBackIconType();
        if (!TextUtils.isEmpty(drawableName) && !TextUtils.isEmpty(drawableType)) {
            int drawableId = 0;
            if ("mipmap".equals(drawableType)) {
                drawableId = ResourceUtils.getMipmapId(context, drawableName);
            }

            if ("drawable".equals(drawableType)) {
                drawableId = ResourceUtils.getDrawableId(context, drawableName);
            }

            if (drawableId != 0) {
                goBackIcon.setImageResource(drawableId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Detached from its container first, so the view tree no longer holds it when destroy
            // runs. The calls that follow stop loading, turn scripting off and clear history and
            // content before destroy releases the WebView.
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
