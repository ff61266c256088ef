package com.xm.xmuser.request;

import android.content.Context;

import com.xm.xmuser.api.Callbacks;
import com.xm.xmuser.bean.RequestBeans;
import com.xm.xmuser.config.UserConfigStore;
import com.xm.xmuser.manager.UserSession;

import org.json.JSONObject;

import java.util.Map;

/**
 * SMS code, login with the code and binding a mobile to the current account. The beans carry the
 * values under other names, as LoginRequester fills them.
 */
public class LoginRequest {

    /**
     * Sends the SMS code: accid is the mobile, token the scene ("login" or "bind"). The server's
     * message is handed to the callback.
     */
    public void requestAuth(RequestBeans.SmsCodeParams accResult, final Callbacks.TokenCallback callback) {
        Map<String, String> params = AccountReply.params(accResult);
        params.put("mobile", accResult.getAccid());
        params.put("scene", accResult.getToken());
        AccountReply.post(UserConfigStore.sendSmsUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                if (callback != null) {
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
    public void requestCode(RequestBeans.SmsLoginParams phoneResult, final Callbacks.CompleteCallback callback) {
        Map<String, String> params = AccountReply.params(phoneResult);
        params.put("mobile", phoneResult.getMobile());
        params.put("code", phoneResult.getCode());
        AccountReply.post(UserConfigStore.loginMessageUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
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
     * Binds a mobile to the current account: token is the mobile, mobile the SMS code and type the
     * user type of a mobile account.
     */
    public void login(Context context, final RequestBeans.BindMobileParams loginResult, final Callbacks.ResultCallback callback) {
        Map<String, String> params = AccountReply.params(loginResult);
        params.put("lt", UserSession.getInstance().getLoginToken());
        params.put("mobile", loginResult.getToken());
        params.put("code", loginResult.getMobile());
        params.put("login_usertype", String.valueOf(loginResult.getType()));
        AccountReply.post(UserConfigStore.bindMobileUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                AccountReply.save(data, loginResult.getType(), 2);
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
