package com.sh.sdk.shareinstall.helper;

import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.sh.sdk.shareinstall.callback.MultiResultCallback;

/**
 * 功能：电信一键登录配置（key、secret、号码 token 与授权页样式）
 */
public class AuthInitializer {

    private Context context;
    private String authKey = "";
    private String authSecret = "";
    private String token = "";
    private AuthViewConfig viewConfig;
    private MultiResultCallback authListener;

    /**
     * Only stores the values. Nothing is checked or sent here, and null arguments replace the ""
     * defaults.
     */
    public void init(Context context, String authKey, String authSecret, String token, AuthViewConfig viewConfig) {
        this.context = context;
        this.authKey = authKey;
        this.authSecret = authSecret;
        this.token = token;
        this.viewConfig = viewConfig;
    }

    public void setCallback(MultiResultCallback callback) {
        this.authListener = callback;
    }
}
