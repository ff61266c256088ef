package com.sh.sdk.shareinstall.helper;

import android.content.Context;
import android.content.Intent;

import com.sh.sdk.shareinstall.activity.UnicomLoginAuthActivity;
import com.sh.sdk.shareinstall.callback.MultiResultCallback;
import com.sh.sdk.shareinstall.callback.SuccessFailureCallback;
import com.sh.sdk.shareinstall.config.ConfigParams;

/**
 * 功能：联通一键登录。授权页显示初始化传入的号码 token，样式取自 ConfigParams；
 * 授权页同意后回调 onLoginSuccess("3", token, 号码)，取消回调 onLoginFailure 1001。
 */
public class UnicomLoginHelper {

    private Context context;
    private String appId = "";
    private String appKey = "";
    private String token = "";
    private MultiResultCallback authListener;

    /**
     * AuthManager 交给授权页的回调，只处理类型 "3"。
     */
    private SuccessFailureCallback authCallback = new SuccessFailureCallback() {
        @Override
        public void onSuccess(String type) {
            if ("3".equals(type) && authListener != null) {
                // The token is passed as the login token. The phone read from AuthManager is what
                // launchAuth stored, which is the same token unless it has changed since.
                authListener.onLoginSuccess("3", token, AuthManager.getInstance().getPhoneNumber());
            }
        }

        @Override
        public void onFailure(String type) {
            if ("3".equals(type) && authListener != null) {
                authListener.onLoginFailure("3", 1001, "unicom login faild: 用户取消授权", "");
            }
        }
    };

    /**
     * The config is published on AuthManager here, so a later init replaces the page style.
     */
    public void init(Context context, String appId, String appKey, String token, ConfigParams config) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.token = token;
        AuthManager.getInstance().setConfig(config);
    }

    public void setCallback(MultiResultCallback callback) {
        this.authListener = callback;
    }

    /**
     * 打开联通授权页
     */
    public void launchAuth() {
        // Without a context, neither the page nor the event is sent.
        if (context == null) {
            return;
        }
        // The init token is what the auth page shows as the number.
        AuthManager.getInstance().setPhoneNumber(token);
        AuthManager.getInstance().setAuthCallback(authCallback);
        Intent intent = new Intent(context, UnicomLoginAuthActivity.class);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Reported after startActivity returns, not when the page is shown.
        EventReporter.report(context, "3", "10003");
    }
}
