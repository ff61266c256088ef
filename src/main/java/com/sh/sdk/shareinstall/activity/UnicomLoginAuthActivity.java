/*
 * Shows a one-tap login screen with the phone number from AuthManager, styled from its
 * ConfigParams, and turns the user's choice into at most one outcome. Login, whether direct or
 * through the privacy dialog, ends in the auth callback's onSuccess. Back ends in onFailure, and
 * the switch link ends in an EventBroadcaster event. The submitted flag makes whichever comes
 * first the only one to take effect. With the privacy checkbox unchecked, the login button opens a
 * PrivacyDialog instead, whose listener leads back into the same confirm and dismiss methods, and
 * agreement links open UnicomWebActivity.
 */
package com.sh.sdk.shareinstall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sh.sdk.shareinstall.ResourceIds;
import com.sh.sdk.shareinstall.events.EventBroadcaster;
import com.sh.sdk.shareinstall.util.DensityUtils;
import com.sh.sdk.shareinstall.util.ResourceUtils;
import com.sh.sdk.shareinstall.ui.PrivacyDialog;
import com.sh.sdk.shareinstall.callback.SuccessFailureCallback;
import com.sh.sdk.shareinstall.config.ConfigParams;
import com.sh.sdk.shareinstall.helper.ClickableSpanAdapter;
import com.sh.sdk.shareinstall.helper.AuthManager;
import com.sh.sdk.shareinstall.helper.EventReporter;

/**
 * Serves as the click listener for the back icon, login button, privacy text and switch text;
 * onClick tells them apart by view id.
 */
public class UnicomLoginAuthActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this Activity once onCreate runs; used for resource lookups, dp conversion, building
     * the dialog and starting the web page.
     */
    private Context context;

    // 监听器
    private PrivacyDialog.Listener authListener;
    // 当前授权框
    private PrivacyDialog authDialog;

    // UI
    private RelativeLayout rootLayout;
    /**
     * Only its alpha is set from config, never its visibility, so a transparent bar still takes
     * taps on the back icon it contains.
     */
    private RelativeLayout titleBarLayout;
    /**
     * Bottom block holding the checkbox and privacy text; applyUiStyle sets its side margins and
     * the gap below it.
     */
    private RelativeLayout authLayout;
    private TextView navText;

    private ImageView logoImage;
    private TextView mobileText;
    private TextView sloganText;

    private Button loginButton;

    /**
     * Its checked state decides whether the login button calls confirmLogin at once or shows the
     * privacy dialog first; the initial state comes from config.
     */
    private CheckBox privacyCheckBox;
    private TextView privacyText;

    private TextView otherText;
    private ImageView goBackIcon;

    // 是否已处理
    private boolean submitted = false;

    // 静态实例
    private static UnicomLoginAuthActivity instance;

    /**
     * The dialog listener is built in the constructor, but it only runs after onCreate has set
     * context. So its EventReporter calls never see a null context.
     */
    public UnicomLoginAuthActivity() {
        // The three callbacks reuse the screen's own paths. Confirming in the dialog goes to
        // confirmLogin without rechecking the checkbox, so it counts as consent. Cancelling only
        // closes the dialog and leaves submitted unchanged, so login, back and switch all still
        // work afterwards.
        authListener = new PrivacyDialog.Listener() {
            @Override
            public void onLogin() {
                // 隐私协议确认授权
                confirmLogin();

                // Reported after confirmLogin returns, so it is sent even when submitted was
                // already set and the confirm did nothing.
                EventReporter.report(context,
                        "3", "10014");
            }

            @Override
            public void onCancel() {
                // 取消弹框
                dismissAuthDialog();

                EventReporter.report(context,
                        "3", "10013");
            }

            @Override
            public void onPrivacyClick(String url) {

                // 点击隐私协议
                openWebPage(url);
            }
        };
    }

    /**
     * Order matters: the layout must be set before findViewById, and context must be set before
     * applyUiStyle, which uses it for resource lookups and dp conversion.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 内容视图
        setContentView(ResourceIds.Layout.unicom_login_auth_activity);

        // context is this Activity, not the application context. openWebPage relies on that,
        // because it starts an activity without FLAG_ACTIVITY_NEW_TASK.
        context = this;

        // The static field is assigned under the class lock. Every later onCreate replaces it, and
        // onDestroy clears it when it still holds this screen.
        synchronized (UnicomLoginAuthActivity.class) {
            instance = this;
        }

        // ------------------------------
        // 视图组件
        // ------------------------------
        rootLayout = findViewById(ResourceIds.Id.unicom_rel_root);
        titleBarLayout = findViewById(ResourceIds.Id.unicom_title_bar_layout);
        authLayout = findViewById(ResourceIds.Id.unicom_auth_rel);

        navText = findViewById(ResourceIds.Id.unicom_nav_text);
        mobileText = findViewById(ResourceIds.Id.unicom_mobile_text);
        sloganText = findViewById(ResourceIds.Id.unicom_slogan_text);
        otherText = findViewById(ResourceIds.Id.unicom_text_other);

        logoImage = findViewById(ResourceIds.Id.unicom_logo);
        goBackIcon = findViewById(ResourceIds.Id.unicom_nav_goback);

        loginButton = findViewById(ResourceIds.Id.unicom_btn_login);

        privacyCheckBox = findViewById(ResourceIds.Id.unicom_auth_privacy_checkbox);
        privacyText = findViewById(ResourceIds.Id.unicom_auth_privacy_text);

        // ------------------------------
        // 事件处理
        // ------------------------------
        goBackIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // No branch in onClick matches this view's id, so a tap outside a link span does nothing;
        // taps on links are handled by the spans set in applyUiStyle.
        privacyText.setOnClickListener(this);
        otherText.setOnClickListener(this);

        // ------------------------------
        // 视图初始化
        // ------------------------------
        applyUiStyle();

        // 拉取登录页面
        EventReporter.report(getApplicationContext(), "3", "10004");
    }

    /**
     * 登录视图配置
     */
    private void applyUiStyle() {
        // Set before the config null check, so the number shows even without a config; every other
        // view then keeps the layout's defaults.
        mobileText.setText(AuthManager.getInstance().getPhoneNumber());

        // 授权页面配置
        final ConfigParams config = AuthManager.getInstance().getConfig();
        if (config == null) {
            return;
        }

        // ------------------------------
        // title bar
        // ------------------------------
        // 标题栏是否透明(true:0背景透明度，false:1背景透明度)
        titleBarLayout.setAlpha(config.isNavTransparent() ? 0f : 1f);
        // 标题栏背景色
        titleBarLayout.setBackgroundColor(config.getNavColor());

        // 标题文字
        navText.setText(config.getNavText());
        navText.setTextColor(config.getNavTextColor());
        // Config text sizes are applied in sp, so they scale with the user's font size setting;
        // the same holds for every setTextSize call below.
        navText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getNavTextSize());

        // ------------------------------
        // root background
        // ------------------------------
        // 背景图片(mipmap或drawable)
        String drawableName = config.getBackgroundImageName();
        String drawableType = config.getBackgroundImageType();

        // Both a name and a type are required. A type other than mipmap or drawable leaves
        // drawableId at 0, and 0 counts as not found, so the layout's background is kept. The back
        // icon and logo below repeat the same lookup.
        if (!TextUtils.isEmpty(drawableName) && !TextUtils.isEmpty(drawableType)) {
            int drawableId = 0;

            // mipmap目录
            if ("mipmap".equals(drawableType)) {
                drawableId = ResourceUtils.getMipmapId(context, drawableName);
            }

            // drawable目录
            if ("drawable".equals(drawableType)) {
                drawableId = ResourceUtils.getDrawableId(context, drawableName);
            }

            // 设置背景图片
            if (drawableId != 0) {
                rootLayout.setBackgroundResource(drawableId);
            }
        }

        // ------------------------------
        // title back icon
        // ------------------------------
        // 图标
        drawableName = config.getNavBackIconName();
        drawableType = config.getNavBackIconType();

        if (!TextUtils.isEmpty(drawableName) && !TextUtils.isEmpty(drawableType)) {
            int drawableId = 0;

            // mipmap目录
            if ("mipmap".equals(drawableType)) {
                drawableId = ResourceUtils.getMipmapId(context, drawableName);
            }

            // drawable目录
            if ("drawable".equals(drawableType)) {
                drawableId = ResourceUtils.getDrawableId(context, drawableName);
            }

            // 设置图片
            if (drawableId != 0) {
                goBackIcon.setImageResource(drawableId);
            }
        }

        // ------------------------------
        // logo
        // ------------------------------
        // 是否隐藏logo
        logoImage.setVisibility(config.isLogoHidden() ? View.GONE : View.VISIBLE);

        // The cast requires the logo's parent to be a RelativeLayout. The params are changed in
        // place and then set again, which makes the view request a new layout with the new size
        // and top margin.
        RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        // logo宽度
        logoLayoutParams.width = DensityUtils.dp2px(context, config.getLogoWidth());
        // logo高度
        logoLayoutParams.height = DensityUtils.dp2px(context, config.getLogoHeight());
        // logo上边距
        logoLayoutParams.setMargins(0, DensityUtils.dp2px(context, config.getLogoOffsetY()), 0, 0);

        logoImage.setLayoutParams(logoLayoutParams);

        // logo图片(mipmap或drawable)
        drawableName = config.getLogoImageName();
        drawableType = config.getLogoImageType();

        if (!TextUtils.isEmpty(drawableName) && !TextUtils.isEmpty(drawableType)) {
            int drawableId = 0;
            if ("mipmap".equals(drawableType)) {
                drawableId = ResourceUtils.getMipmapId(context, drawableName);
            }

            if ("drawable".equals(drawableType)) {
                drawableId = ResourceUtils.getDrawableId(context, drawableName);
            }

            // 设置图片
            if (drawableId != 0) {
                logoImage.setImageResource(drawableId);
            }
        }

        // ------------------------------
        // phone
        // ------------------------------
        // 文字颜色
        mobileText.setTextColor(config.getNumberColor());
        // 文字大小
        mobileText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getNumberSize());
        // 手机上边距
        RelativeLayout.LayoutParams mobileLayoutParams = (RelativeLayout.LayoutParams) mobileText.getLayoutParams();
        mobileLayoutParams.setMargins(0, DensityUtils.dp2px(context, config.getNumberOffsetY()), 0, 0);
        mobileText.setLayoutParams(mobileLayoutParams);

        // ------------------------------
        // slogan
        // ------------------------------
        // 文字颜色
        sloganText.setTextColor(config.getSloganColor());
        // 文字大小
        sloganText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSloganSize());
        // slogan上边距
        RelativeLayout.LayoutParams sloganLayoutParams = (RelativeLayout.LayoutParams) sloganText.getLayoutParams();
        sloganLayoutParams.setMargins(0, DensityUtils.dp2px(context, config.getSloganOffsetY()), 0, 0);
        sloganText.setLayoutParams(sloganLayoutParams);

        // ------------------------------
        // login btn
        // ------------------------------
        // 文字
        loginButton.setText(config.getLoginButtonText());
        // 颜色
        loginButton.setTextColor(config.getLoginButtonTextColor());
        // 大小
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getLoginButtonTextSize());
        // 登录按钮上边距
        RelativeLayout.LayoutParams loginBtnLayoutParams = (RelativeLayout.LayoutParams) loginButton.getLayoutParams();
        // The left and right margins are a fixed 20 dp; only the top margin comes from config.
        loginBtnLayoutParams.setMargins(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, config.getLoginButtonOffsetY()),
                DensityUtils.dp2px(context, 20), 0);
        loginButton.setLayoutParams(loginBtnLayoutParams);

        // 背景图片（默认使用drawable目录下的资源）
        drawableName = config.getLoginButtonBackground();
        // Unlike the other images, the button background and the checkbox graphic are looked up
        // only among drawables, with no type setting.
        if (!TextUtils.isEmpty(drawableName)) {

            int drawableId = ResourceUtils.getDrawableId(context, drawableName);
            if (drawableId != 0) {
                loginButton.setBackgroundResource(drawableId);
            }
        }

        // ------------------------------
        // 手动切换
        // ------------------------------
        // 文字
        otherText.setText(config.getSwitchText());
        // 颜色
        otherText.setTextColor(config.getSwitchTextColor());
        // 大小
        otherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getSwitchTextSize());
        // 手动切换上边距
        RelativeLayout.LayoutParams otherLayoutParams = (RelativeLayout.LayoutParams) otherText.getLayoutParams();
        otherLayoutParams.setMargins(0, DensityUtils.dp2px(context, config.getSwitchOffsetY()), 0, 0);
        otherText.setLayoutParams(otherLayoutParams);

        // ------------------------------
        // 隐私协议
        // ------------------------------
        // 文字颜色
        privacyText.setTextColor(config.getPrivacyTextColor());
        // 文字大小
        privacyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getPrivacyTextSize());

        // 勾选框默认状态
        privacyCheckBox.setChecked(config.isPrivacyChecked());

        // 授权页底部视图下边距
        RelativeLayout.LayoutParams authLayoutParams = (RelativeLayout.LayoutParams) authLayout.getLayoutParams();
        // Its sides use the same fixed 20 dp as the login button; its bottom margin sets how far
        // the block sits above the layout's bottom edge.
        authLayoutParams.setMargins(DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20),
                DensityUtils.dp2px(context, config.getPrivacyOffsetBottomY()));
        authLayout.setLayoutParams(authLayoutParams);

        // CheckBox样式（默认使用drawable目录下的资源）
        drawableName = config.getCheckBoxDrawable();
        if (!TextUtils.isEmpty(drawableName)) {
            int drawableId = ResourceUtils.getDrawableId(context, drawableName);
            if (drawableId != 0) {
                // The drawable replaces the box graphic in every state, so both the checked and
                // the unchecked look come from it alone.
                privacyCheckBox.setButtonDrawable(drawableId);
            }
        }

        // privacy text
        String privacyContent = config.getPrivacyText();
        // Empty privacy text leaves the layout's own text in place, with no links added.
        if (!TextUtils.isEmpty(privacyContent)) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            spanBuilder.append(privacyContent);

            // 联通 协议
            int unicomStart = config.getOperatorPrivacyStart();
            int unicomEnd = config.getOperatorPrivacyEnd();

            // A -1 in either index turns the link off. The indices are character offsets into
            // privacyContent, with the end exclusive: for "Agree to A and B", start 9 and end 10
            // cover only "A". Both must lie within the text with start not after end, or setSpan
            // throws IndexOutOfBoundsException.
            if (unicomStart != -1 && unicomEnd != -1) {
                // This link always opens a fixed address rather than one from config. The click
                // span and the color span share one range, so the colored text is exactly the
                // tappable text.
                spanBuilder.setSpan(new ClickableSpanAdapter() {
                    @Override
                    public void onClick(View view) {
                        openWebPage("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
                    }
                }, unicomStart, unicomEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanBuilder.setSpan(new ForegroundColorSpan(config.getPrivacyLinkColor()),
                        unicomStart, unicomEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 协议一
            int privacyOneStart = config.getPrivacyOneStart();
            int privacyOneEnd = config.getPrivacyOneEnd();

            if (privacyOneStart != -1 && privacyOneEnd != -1) {

                // The URL is read from config when the link is tapped, not when the span is built.
                spanBuilder.setSpan(new ClickableSpanAdapter() {
                    @Override
                    public void onClick(View view) {
                        // 打开链接
                        openWebPage(config.getPrivacyOneUrl());
                    }
                }, privacyOneStart, privacyOneEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanBuilder.setSpan(new ForegroundColorSpan(config.getPrivacyLinkColor()),
                        privacyOneStart, privacyOneEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 协议二
            int privacyTwoStart = config.getPrivacyTwoStart();
            int privacyTwoEnd = config.getPrivacyTwoEnd();

            if (privacyTwoStart != -1 && privacyTwoEnd != -1) {

                spanBuilder.setSpan(new ClickableSpanAdapter() {
                    @Override
                    public void onClick(View view) {
                        // 打开链接
                        openWebPage(config.getPrivacyTwoUrl());
                    }
                }, privacyTwoStart, privacyTwoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanBuilder.setSpan(new ForegroundColorSpan(config.getPrivacyLinkColor()),
                        privacyTwoStart, privacyTwoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 设置text
            privacyText.setHighlightColor(Color.TRANSPARENT);
            // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
            // highlight set just above keeps a tapped link from being painted with a selection
            // color.
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(spanBuilder);
        }
    }

    /**
     * The submitted flag makes the login and switch branches one-shot: once confirmLogin,
     * cancelLogin or the switch branch has set it, both branches return early. The back branch
     * relies on the same check inside cancelLogin.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.Id.unicom_nav_goback) {
            // 关闭授权页
            cancelLogin();

        } else if (id == ResourceIds.Id.unicom_btn_login) {
            // 点击登录按钮
            if (submitted) {
                return;
            }

            // 用户点击授权
            EventReporter.report(getApplicationContext(), "3", "10005");

            // With the box unchecked, nothing is submitted here; the dialog's listener later
            // either calls confirmLogin or only closes the dialog.
            if (!privacyCheckBox.isChecked()) {
                // Created on the first unchecked tap and reused afterwards, so later taps show the
                // same dialog again.
                if (authDialog == null) {
                    authDialog = new PrivacyDialog(context);
                }

                authDialog.show()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setListener(authListener)
                        .showUnicomPrivacy()
                        .display();

                // Reported only when the dialog is shown; a confirm from the dialog reports its
                // own event in the listener.
                EventReporter.report(context, "3", "10012");
                return;
            }

            // 发起授权
            confirmLogin();

        } else if (id == ResourceIds.Id.unicom_text_other) {
            // 手动切换
            if (submitted) {
                return;
            }

            // Switching uses up the one-shot flag without calling the auth callback. The choice is
            // announced only through EventBroadcaster, and nothing here closes the screen.
            submitted = true;

            EventBroadcaster.getInstance().broadcastEvent(1);
            EventReporter.report(getApplicationContext(), "3", "10009");
        }
    }

    /**
     * Only back reaches super, so the default back handling closes the screen even after submitted
     * is set, when cancelLogin does nothing. Any other key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through cancelLogin, then super's default back handling closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLogin();
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    // ------------------------------
    // private methods
    // ------------------------------

    /**
     * 打开页面
     *
     * @param url 地址
     */
    private void openWebPage(String url) {
        // Uses the Activity context set in onCreate and passes the URL under extra_unicom_url, the
        // key UnicomWebActivity reads.
        Intent intent = new Intent(context, UnicomWebActivity.class);
        intent.putExtra("extra_unicom_url", url);
        context.startActivity(intent);
    }

    /**
     * 确认登录
     */
    private void confirmLogin() {
        // Shared by the login button and the dialog's confirm; the flag check keeps onSuccess from
        // firing twice. Without a callback, submitted is still set, so later taps do nothing.
        if (submitted) {
            return;
        }

        submitted = true;
        SuccessFailureCallback callback = AuthManager.getInstance().getAuthCallback();
        if (callback != null) {
            callback.onSuccess("3");
        }
    }

    /**
     * 取消登录
     */
    private void cancelLogin() {
        if (submitted) {
            return;
        }

        // Uses the same callback as success, but calls onFailure. If confirm or switch came first,
        // back reports nothing here and super alone closes the screen.
        submitted = true;
        SuccessFailureCallback callback = AuthManager.getInstance().getAuthCallback();
        if (callback != null) {
            callback.onFailure("3");
        }

        // Reached only when the cancel took effect, because the early return skips it.
        EventReporter.report(getApplicationContext(), "3", "10007");
    }

    /**
     * 销毁弹框
     */
    private void dismissAuthDialog() {
        // Does nothing if no dialog was ever created; called from the dialog's cancel and from
        // onDestroy.
        if (authDialog != null) {
            authDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left showing on a destroyed Activity.
        dismissAuthDialog();
        synchronized (UnicomLoginAuthActivity.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
