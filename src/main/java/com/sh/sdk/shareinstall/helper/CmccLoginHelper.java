/*
 * Drives one-tap login on top of AuthnHelper. init stores the app credentials, puts the page style
 * into AuthManager and creates the helper; it must run with a non-null context before preLogin,
 * which uses that helper directly. preLogin looks up the masked number and, unless silent, opens
 * CmccLoginAuthActivity through launchAuth after sharing the number and authCallback via
 * AuthManager. The page reports back through authCallback: success runs loginAuth for the token,
 * and each login failure goes through onAuthFailed, which re-runs a silent lookup before telling
 * the listener.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;
import android.content.Intent;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.sh.sdk.shareinstall.activity.CmccLoginAuthActivity;
import com.sh.sdk.shareinstall.callback.AcceptRejectCallback;
import com.sh.sdk.shareinstall.callback.MultiResultCallback;
import com.sh.sdk.shareinstall.callback.SuccessFailureCallback;
import com.sh.sdk.shareinstall.data.AuthConfig;

import org.json.JSONObject;

public class CmccLoginHelper {

    private Context context;
    private String appId = "";
    private String appKey = "";
    private String appSecret = "";
    private String appSignature = "";
    private int timeout;
    private AcceptRejectCallback callback;
    private MultiResultCallback authListener;
    private boolean phoneLookupDone = false;
    private String securityPhone = "";
    private boolean loginInProgress = false;
    private AuthnHelper authnHelper;
    /**
     * Only type "2" acts here: onSuccess starts the token request, and onFailure with "2" is
     * treated as the user cancelling and reported as error type 1001; other failure types are
     * dropped.
     */
    private SuccessFailureCallback authCallback = new SuccessFailureCallback() {
        @Override
        public void onSuccess(String type) {
            loginAuth(type);
        }

        @Override
        public void onFailure(String type) {
            if ("2".equals(type)) {
                onAuthFailed(1001, "cmic prelogin faild: 用户取消授权", "");
            }
        }
    };

    private int getTimeout() {
        return timeout;
    }

    public void init(Context context,
                     String appId,
                     String appKey,
                     String appSecret,
                     String appSignature,
                     AuthConfig authConfig) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appSignature = appSignature;

        AuthManager.getInstance().setAuthConfig(authConfig);
        createAuthHelper();
    }

    private void createAuthHelper() {
        if (context == null) {
            return;
        }
        AuthnHelper.setDebugMode(false);
        authnHelper = AuthnHelper.getInstance(context.getApplicationContext());
    }

    /**
     * 获取本机号码信息
     *
     * @param silent 为 false 时成功后打开授权页，失败时回调
     */
    public void preLogin(final boolean silent) {
        EventReporter.report(context, "2", "10001");
        // setOverTime is called only for a positive timeout, so 0 leaves AuthnHelper's own timeout
        // in place.
        if (getTimeout() > 0) {
            authnHelper.setOverTime(getTimeout());
        }
        authnHelper.getPhoneInfo(appId, appSecret, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                // Failure paths always report through onPreLoginFailed, and through onAuthFailed
                // only when not silent. A silent run started by onAuthFailed therefore cannot
                // start another, so at most one extra lookup follows a failure.
                if (jsonObject == null) {
                    onPreLoginFailed("cmic prelogin faild: jsonObject is null", "");
                    if(!silent) {
                        onAuthFailed(1002, "cmic prelogin faild: jsonObject is null", "");
                    }
                    phoneLookupDone = false;
                    return;
                }
                final String resultCode = jsonObject.optString("resultCode");
                // Only resultCode "103000" counts as success; any other code fails, with the whole
                // JSON reply put into the message and the code itself passed as errResultCode.
                if(!"103000".equals(resultCode)) {
                    onPreLoginFailed("cmic prelogin faild: " + jsonObject.toString(), resultCode);
                    if(!silent) {
                        onAuthFailed(1002, "cmic prelogin faild: " + jsonObject.toString(), resultCode);
                    }
                    phoneLookupDone = false;
                    return;
                }
                // securityPhone must be stored before onPreLoginSuccess, which hands it to the
                // pre-login callback.
                securityPhone = jsonObject.optString("securityphone");
                phoneLookupDone = true;
                onPreLoginSuccess();

                // A silent run stops after refreshing the number, so a retry from onAuthFailed
                // never reopens the page.
                if (silent) {
                    return;
                }

                if (authListener != null) authListener.onSuccess(securityPhone);

                launchAuth();
            }
        });
    }

    private void launchAuth() {
        // Before the auth page opens, the security phone is stored as the shared phone number and
        // authCallback is registered. Both are read back through AuthManager.
        if (!AuthManager.getInstance().isLoggedIn()) {
            AuthManager.getInstance().setPhoneNumber(securityPhone);
            AuthManager.getInstance().setAuthCallback(authCallback);
            Intent intent = new Intent(context, CmccLoginAuthActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            EventReporter.report(context, "2", "10003");
        } else {
            // When AuthManager reports a logged-in state, the page is skipped and the token login
            // starts at once, as if the page had confirmed with type "2".
            loginAuth("2");
        }
    }

    /**
     * 本机号码一键登录
     *
     * @param type
     */
    private void loginAuth(String type) {
        if (!"2".equals(type)) {
            return;
        }
        // A second call while a request is pending returns at once, so repeated confirms send one
        // token request; the flag is cleared first thing in the listener.
        if(loginInProgress) {
            return;
        }
        loginInProgress = true;
        authnHelper.loginAuth(appId, appSecret, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                // Both flags reset before the result is checked, so failed and successful replies
                // alike let a new login start.
                loginInProgress = false;
                phoneLookupDone = false;
                if (jsonObject == null) {
                    onAuthFailed(1002, "cmic login faild: jsonObject is null", "");
                    return;
                }
                final String resultCode = jsonObject.optString("resultCode");
                if(!"103000".equals(resultCode)) {
                    onAuthFailed(1002, "cmic login faild: " + jsonObject.toString(), resultCode);
                    return;
                }
                // The token goes to the listener together with the number from the earlier lookup.
                final String token = jsonObject.optString("token");
                onLoginSuccess(token);
            }
        });
    }

    public void setCallback(MultiResultCallback callback) {
        this.authListener = callback;
    }

    public void setPreLoginCallback(AcceptRejectCallback callback) {
        this.callback = callback;
    }

    /**
     * 预取号成功
     */
    private void onPreLoginSuccess() {
        if (callback != null) {
            callback.onAccept(securityPhone);
        }
        EventReporter.report(context, "2", "10002", "0");
    }

    /**
     * 预取号失败
     *
     * @param errorCode
     * @param errResultCode
     */
    private void onPreLoginFailed(String errorCode, String errResultCode) {
        if (callback != null) {
            callback.onReject(errorCode);
        }
        EventReporter.report(context, "2", "10002", "1", errResultCode);
    }

    /**
     * 登录成功
     *
     * @param token 授权token
     */
    private void onLoginSuccess(final String token) {
        if (authListener != null) {
            authListener.onLoginSuccess("2", token, securityPhone);
        }
    }

    /**
     * 授权失败，重新静默预取号后回调
     */
    private void onAuthFailed(int errType, String errorCode, String errResultCode) {
        // Worked order: a cancel on the page calls this with 1001, which first starts
        // preLogin(true) for a fresh number and then calls onLoginFailure("2", 1001, ...) on the
        // listener.
        preLogin(true);
        if (authListener != null) {
            authListener.onLoginFailure("2", errType, errorCode, errResultCode);
        }
    }
}
