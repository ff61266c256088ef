package com.xm.xmuser.request;

import android.content.Context;

import com.xm.xmuser.api.Callbacks;
import com.xm.xmuser.bean.RequestBeans;
import com.xm.xmuser.config.UserConfigStore;
import com.xm.xmuser.manager.UserSession;

import org.json.JSONObject;

import java.util.Map;

/**
 * SMS code, login with the code and binding a mobile to the current account.
 */
public class LoginRequest {

    /**
     * Sends the SMS code for the scene ("login" or "bind"). The server's message is handed to the
     * callback.
     */
    public void sendSmsCode(RequestBeans.SmsCodeParams bean, final Callbacks.TokenCallback callback) {
        Map<String, String> params = AccountReply.params(bean);
        // bean must be non-null here, unlike in AccountReply.params. These puts replace any extra
        // with the same key.
        params.put("mobile", bean.getMobile());
        params.put("scene", bean.getScene());
        AccountReply.post(UserConfigStore.sendSmsUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                if (callback != null) {
                    // On success the callback receives the server's msg. On failure it receives
                    // only msg, and the error code is dropped.
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * Logs in with the mobile and its SMS code; the extras carry the captcha token (rid) and
     * re_register_confirm.
     */
    public void loginWithSmsCode(RequestBeans.SmsLoginParams bean, final Callbacks.CompleteCallback callback) {
        Map<String, String> params = AccountReply.params(bean);
        params.put("mobile", bean.getMobile());
        params.put("code", bean.getCode());
        AccountReply.post(UserConfigStore.loginMessageUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                // The fallback user type is 1 and the operation is 1. A usertype in the reply
                // takes precedence.
                AccountReply.save(data, 1, 1);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Binds a mobile to the current account; type is the user type of a mobile account.
     */
    public void bindMobile(Context context, final RequestBeans.BindMobileParams bean, final Callbacks.ResultCallback callback) {
        Map<String, String> params = AccountReply.params(bean);
        // The current token is read when the request is built, not when the reply arrives.
        params.put("lt", UserSession.getInstance().getLoginToken());
        params.put("mobile", bean.getMobile());
        params.put("code", bean.getCode());
        // The bound account's type goes under login_usertype because the common usertype is the
        // current user's.
        params.put("login_usertype", String.valueOf(bean.getType()));
        AccountReply.post(UserConfigStore.bindMobileUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                // Operation 2 saves the reply as a bind. bean.getType() is used when the reply
                // names no usertype.
                AccountReply.save(data, bean.getType(), 2);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }
}
