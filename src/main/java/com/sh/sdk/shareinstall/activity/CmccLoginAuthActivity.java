package com.sh.sdk.shareinstall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.sh.sdk.shareinstall.model.AuthConfig;
import com.sh.sdk.shareinstall.helper.ClickableSpanAdapter;
import com.sh.sdk.shareinstall.helper.AuthManager;
import com.sh.sdk.shareinstall.helper.EventReporter;

/**
 * One-tap login screen. It shows the number from AuthManager, styles itself from AuthConfig, and
 * reports the result to the callback held by AuthManager.
 */
public class CmccLoginAuthActivity extends Activity implements View.OnClickListener {

    /**
     * Written under the class lock in onCreate, so the newest instance replaces any earlier one.
     * onDestroy clears it when it still holds this screen.
     */
    private static CmccLoginAuthActivity instance;
    private Context context;
    /**
     * Set once a success has been delivered. After that, further login clicks and cancels are
     * ignored, so the callback sees at most one outcome from this screen.
     */
    private boolean loggingIn = false;
    private RelativeLayout rootLayout;
    private RelativeLayout titleBarLayout;
    private RelativeLayout authLayout;
    private TextView navTextView;
    private TextView mobileTextView;
    private TextView sloganTextView;
    private TextView otherLoginTextView;
    private ImageView logoView;
    private ImageView goBackView;
    private Button loginButton;
    private CheckBox privacyCheckBox;
    private TextView privacyTextView;
    private PrivacyDialog authDialog;
    /**
     * Listener for the privacy dialog that appears when login is tapped with the box unchecked.
     * Confirming there counts as a login; cancelling only closes the dialog and leaves this screen
     * open.
     */
    private PrivacyDialog.Listener authListener = new PrivacyDialog.Listener() {
        @Override
        public void onLogin() {
            notifyLoginSuccess();
            EventReporter.report(context, "2", "10014");
        }

        @Override
        public void onCancel() {
            dismissAuthDialog();
            EventReporter.report(context, "2", "10013");
        }

        @Override
        public void onPrivacyClick(String url) {
            openWebPage(url);
        }
    };

    /**
     * Views are looked up before the click listeners are attached and before applyStyle runs. All
     * three steps depend on those fields being non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.cmcc_login_auth_activity);
        context = this;
        synchronized (CmccLoginAuthActivity.class) {
            instance = this;
        }
        rootLayout = findViewById(ResourceIds.Id.cmcc_rel_root);
        titleBarLayout = findViewById(ResourceIds.Id.cmcc_title_bar_layout);
        authLayout = findViewById(ResourceIds.Id.cmcc_auth_rel);
        navTextView = findViewById(ResourceIds.Id.cmcc_nav_text);
        mobileTextView = findViewById(ResourceIds.Id.cmcc_mobile_text);
        sloganTextView = findViewById(ResourceIds.Id.cmcc_slogan_text);
        otherLoginTextView = findViewById(ResourceIds.Id.cmcc_text_other);
        logoView = findViewById(ResourceIds.Id.cmcc_logo);
        goBackView = findViewById(ResourceIds.Id.cmcc_nav_goback);
        loginButton = findViewById(ResourceIds.Id.cmcc_btn_login);
        privacyCheckBox = findViewById(ResourceIds.Id.cmcc_auth_privacy_checkbox);
        privacyTextView = findViewById(ResourceIds.Id.cmcc_auth_privacy_text);
        goBackView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        privacyTextView.setOnClickListener(this);
        otherLoginTextView.setOnClickListener(this);
        applyStyle();
        EventReporter.report(getApplicationContext(), "2", "10004");
    }

    /**
     * Sets the number first, so it appears even when AuthConfig is null. Everything after the null
     * check is skipped in that case, and the layout defaults stay in place.
     */
    private void applyStyle() {
        mobileTextView.setText(AuthManager.getInstance().getPhoneNumber());
        final AuthConfig authConfig = AuthManager.getInstance().getAuthConfig();
        if (authConfig == null) {
            return;
        }
        // Transparency only changes the alpha. The bar still takes up space and still receives
        // touches.
        titleBarLayout.setAlpha(authConfig.isNavTransparent() ? 0.0F : 1.0F);
        titleBarLayout.setBackgroundColor(authConfig.getNavColor());
        navTextView.setText(authConfig.getNavText());
        navTextView.setTextColor(authConfig.getNavTextColor());
        navTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, authConfig.getNavTextSize());
        // Both the name and the type must be non-empty. Only "mipmap" and "drawable" are resolved.
        // A lookup result of 0 means not found and leaves the layout image unchanged. The back and
        // logo images below follow the same rule.
        String imgName = authConfig.getBackgroundImgName();
        String imgType = authConfig.getBackgroundImgType();
        int resBgId = 0;
        if (!TextUtils.isEmpty(imgName) && !TextUtils.isEmpty(imgType)) {
            if ("mipmap".equals(imgType)) {
                resBgId = ResourceUtils.getMipmapId(context, imgName);
            }
            if ("drawable".equals(imgType)) {
                resBgId = ResourceUtils.getDrawableId(context, imgName);
            }
            if (resBgId != 0) {
                rootLayout.setBackgroundResource(resBgId);
            }
        }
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
        logoView.setVisibility(authConfig.isLogoHidden() ? View.GONE : View.VISIBLE);
        // These casts rely on each view's parent being a RelativeLayout in the layout file. Any
        // other parent type throws a ClassCastException here.
        RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        // Sizes and offsets are in dp and converted to pixels, so they keep the same physical size
        // across screen densities.
        logoLayoutParams.width = DensityUtils.dp2px(context, authConfig.getLogoWidth());
        logoLayoutParams.height = DensityUtils.dp2px(context, authConfig.getLogoHeight());
        logoLayoutParams.setMargins(0, DensityUtils.dp2px(context, authConfig.getLogoOffsetY()), 0, 0);
        logoView.setLayoutParams(logoLayoutParams);
        String logoImgName = authConfig.getLogoImgName();
        String logoImgType = authConfig.getLogoImgType();
        int resLogoId = 0;
        if (!TextUtils.isEmpty(logoImgName) && !TextUtils.isEmpty(logoImgType)) {
            if ("mipmap".equals(logoImgType)) {
                resLogoId = ResourceUtils.getMipmapId(context, logoImgName);
            }
            if ("drawable".equals(logoImgType)) {
                resLogoId = ResourceUtils.getDrawableId(context, logoImgName);
            }
            if (resLogoId != 0) {
                logoView.setImageResource(resLogoId);
            }
        }
        mobileTextView.setTextColor(authConfig.getNumberColor());
        mobileTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, authConfig.getNumberSize());
        RelativeLayout.LayoutParams mobileLayoutParams = (RelativeLayout.LayoutParams) mobileTextView.getLayoutParams();
        mobileLayoutParams.setMargins(0, DensityUtils.dp2px(context, authConfig.getNumberOffsetY()), 0, 0);
        mobileTextView.setLayoutParams(mobileLayoutParams);
        sloganTextView.setTextColor(authConfig.getSloganTextColor());
        sloganTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, authConfig.getSloganTextSize());
        RelativeLayout.LayoutParams sloganLayoutParams = (RelativeLayout.LayoutParams) sloganTextView.getLayoutParams();
        sloganLayoutParams.setMargins(0, DensityUtils.dp2px(context, authConfig.getSloganOffsetY()), 0, 0);
        sloganTextView.setLayoutParams(sloganLayoutParams);
        loginButton.setText(authConfig.getLoginBtnText());
        loginButton.setTextColor(authConfig.getLoginBtnTextColor());
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, authConfig.getLoginBtnTextSize());
        RelativeLayout.LayoutParams loginLayoutParams = (RelativeLayout.LayoutParams) loginButton.getLayoutParams();
        // The login button always keeps 20dp side margins. Only its top offset comes from the
        // config.
        loginLayoutParams.setMargins(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, authConfig.getLoginBtnOffsetY()), DensityUtils.dp2px(context, 20), 0);
        loginButton.setLayoutParams(loginLayoutParams);
        // The button image is always looked up as a drawable, with no type field. The checkbox
        // image below works the same way.
        String btnImgName = authConfig.getLoginBtnImgName();
        if (!TextUtils.isEmpty(btnImgName)) {
            int resBtnId = ResourceUtils.getDrawableId(context, btnImgName);
            if (resBtnId != 0) {
                loginButton.setBackgroundResource(resBtnId);
            }
        }
        otherLoginTextView.setText(authConfig.getSwitchText());
        otherLoginTextView.setTextColor(authConfig.getSwitchTextColor());
        otherLoginTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, authConfig.getSwitchTextSize());
        RelativeLayout.LayoutParams otherLayoutParams = (RelativeLayout.LayoutParams) otherLoginTextView.getLayoutParams();
        otherLayoutParams.setMargins(0, DensityUtils.dp2px(context, authConfig.getSwitchOffsetY()), 0, 0);
        otherLoginTextView.setLayoutParams(otherLayoutParams);
        privacyTextView.setTextColor(authConfig.getPrivacyTextColor());
        privacyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, authConfig.getPrivacyTextSize());
        privacyCheckBox.setChecked(authConfig.isPrivacyChecked());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) authLayout.getLayoutParams();
        // The privacy block is placed by its distance from the bottom edge, not the top.
        layoutParams.setMargins(DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, authConfig.getPrivacyOffsetBottomY()));
        authLayout.setLayoutParams(layoutParams);
        String checkboxImgName = authConfig.getCheckboxImgName();
        int resCheckboxId = 0;
        if (!TextUtils.isEmpty(checkboxImgName)) {
            resCheckboxId = ResourceUtils.getDrawableId(context, checkboxImgName);
            if (resCheckboxId != 0) {
                privacyCheckBox.setButtonDrawable(resCheckboxId);
            }
        }
        // Three optional link ranges on the privacy text. A range whose start or end is -1 is
        // skipped. Other values are passed straight to setSpan, so they must fall within
        // privacyText, with start no greater than end, or setSpan throws.
        String privacyText = authConfig.getPrivacyText();
        if (!TextUtils.isEmpty(privacyText)) {
            SpannableStringBuilder privacySpan = new SpannableStringBuilder();
            privacySpan.append(privacyText);
            int privacyStart = authConfig.getOperatorPrivacyStart();
            int privacyEnd = authConfig.getOperatorPrivacyEnd();
            if (privacyStart != -1 && privacyEnd != -1) {
                privacySpan.setSpan(new ClickableSpanAdapter() {
                    @Override
                    public void onClick(View widget) {
                        String url = "https://wap.cmpassport.com/resources/html/contract.html";
                        openWebPage(url);
                    }
                }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacySpan.setSpan(new ForegroundColorSpan(authConfig.getPrivacyLinkColor()), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int privacyStart1 = authConfig.getFirstPrivacyStart();
            int privacyEnd1 = authConfig.getFirstPrivacyEnd();
            if (privacyStart1 != -1 && privacyEnd1 != -1) {
                privacySpan.setSpan(new ClickableSpanAdapter() {
                    @Override
                    public void onClick(View widget) {
                        openWebPage(authConfig.getFirstPrivacyUrl());
                    }
                }, privacyStart1, privacyEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacySpan.setSpan(new ForegroundColorSpan(authConfig.getPrivacyLinkColor()), privacyStart1, privacyEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int privacyStart2 = authConfig.getSecondPrivacyStart();
            int privacyEnd2 = authConfig.getSecondPrivacyEnd();
            if (privacyStart2 != -1 && privacyEnd2 != -1) {
                privacySpan.setSpan(new ClickableSpanAdapter() {
                    @Override
                    public void onClick(View widget) {
                        openWebPage(authConfig.getSecondPrivacyUrl());
                    }
                }, privacyStart2, privacyEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacySpan.setSpan(new ForegroundColorSpan(authConfig.getPrivacyLinkColor()), privacyStart2, privacyEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A transparent highlight stops the link background flashing when tapped.
            // LinkMovementMethod is required for the ClickableSpans to receive taps.
            privacyTextView.setHighlightColor(android.graphics.Color.TRANSPARENT);
            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyTextView.setText(privacySpan);
        }
    }

    /**
     * A login tap is ignored once a success has been delivered. Otherwise it is reported, then
     * either succeeds at once if the privacy box is checked, or opens the privacy dialog.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds.Id.cmcc_nav_goback) {
            notifyLoginCancel();
        } else if (viewId == ResourceIds.Id.cmcc_btn_login) {
            if (loggingIn) {
                return;
            }
            EventReporter.report(getApplicationContext(), "2", "10005");
            if (privacyCheckBox.isChecked()) {
                notifyLoginSuccess();
            } else {
                // The dialog is created once and reused, so onDestroy has one instance to dismiss.
                if (authDialog == null) {
                    authDialog = new PrivacyDialog(context);
                }
                authDialog.show().setCancelable(true).setCanceledOnTouchOutside(false).setListener(authListener).showCmccPrivacy().display();
                EventReporter.report(context, "2", "10012");
            }
        } else if (viewId == ResourceIds.Id.cmcc_text_other) {
            // Switching to another login method only broadcasts event 1. This screen stays open
            // and no callback is fired.
            EventBroadcaster.getInstance().broadcastEvent(1);
            EventReporter.report(getApplicationContext(), "2", "10009");
        }
    }

    /**
     * The super call keeps the default back handling, which closes this screen, after the cancel
     * is reported.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyLoginCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openWebPage(String url) {
        Intent i = new Intent(context, CmccWebActivity.class);
        i.putExtra("extra_cmcc_url", url);
        context.startActivity(i);
    }

    /**
     * Guarded so that the dialog's confirm and a direct button tap cannot both deliver success.
     */
    private void notifyLoginSuccess() {
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        SuccessFailureCallback callback = AuthManager.getInstance().getAuthCallback();
        if (callback != null) {
            callback.onSuccess("2");
        }
    }

    /**
     * Does nothing after a success, so a cancel can never follow one. Before any success, a cancel
     * can fire more than once, for example from the back arrow and then the back key.
     */
    private void notifyLoginCancel() {
        if (loggingIn) {
            return;
        }
        SuccessFailureCallback callback = AuthManager.getInstance().getAuthCallback();
        if (callback != null) {
            callback.onFailure("2");
        }
        EventReporter.report(getApplicationContext(), "2", "10007");
    }

    private void dismissAuthDialog() {
        if (authDialog != null) {
            authDialog.dismiss();
        }
    }

    /**
     * Dismissing the dialog here stops it from outliving the Activity whose context it was built
     * with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissAuthDialog();
        synchronized (CmccLoginAuthActivity.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
