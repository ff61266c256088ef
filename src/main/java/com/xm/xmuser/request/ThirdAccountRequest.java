package com.xm.xmuser.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.xm.xmuser.api.Callbacks;
import com.xm.xmuser.bean.RequestBeans;
import com.xm.xmuser.config.UserConfigStore;
import com.xm.xmuser.manager.UserSession;

import org.json.JSONObject;

import java.util.Map;

/**
 * Logs in with, or binds, a third-party account.
 */
public class ThirdAccountRequest {

    /**
     * Logs in with the third-party account, registering it when it is new; code "96" asks to
     * register again, which a reRegister of "1" confirms.
     */
    public void login(RequestBeans.ThirdAccountParams bean, final Callbacks.ErrorCallback callback) {
        // userType is captured before posting, so the reply is saved under the type that was sent,
        // even if the bean changes later.
        final int userType = bean.getUserType();
        AccountReply.post(UserConfigStore.loginOtherAccountUrl, params(bean), new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                AccountReply.save(data, userType, 1);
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
     * Binds the third-party account to the current account.
     */
    public void bind(Context context, RequestBeans.ThirdAccountParams bean, final Callbacks.OperationCallback callback) {
        final int userType = bean.getUserType();
        Map<String, String> params = params(bean);
        // lt, the current account's token, is added to the login params, and it overrides an extra
        // named lt.
        params.put("lt", UserSession.getInstance().getLoginToken());
        AccountReply.post(UserConfigStore.bindOtherUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                // Operation 2 saves the reply as a bind. userType is used when the reply names no
                // usertype.
                AccountReply.save(data, userType, 2);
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

    private Map<String, String> params(RequestBeans.ThirdAccountParams bean) {
        Map<String, String> params = AccountReply.params(bean);
        params.put("unionid", bean.getUnionid());
        params.put("openid", bean.getOpenid());
        params.put("login_usertype", String.valueOf(bean.getUserType()));
        // Named login_sex because HttpRequest's common sex belongs to the current user.
        params.put("login_sex", bean.getSex());
        params.put("figureurl", bean.getFigureurl());
        params.put("nickname", bean.getNickname());
        // reRegister has no getter: Gson reads the field
        JsonElement reRegister = new Gson().toJsonTree(bean).getAsJsonObject().get("reRegister");
        params.put("re_register", reRegister == null ? "" : reRegister.getAsString());
        return params;
    }
}
