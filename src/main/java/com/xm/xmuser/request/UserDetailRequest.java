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
 * Logs in with, or binds, a third-party account. The bean carries the values under other names,
 * as LoginRequester fills them.
 */
public class UserDetailRequest {

    /**
     * Logs in with the third-party account, registering it when it is new; code "96" asks to
     * register again, which a reRegister of "1" confirms.
     */
    public void queryDetail(RequestBeans.ThirdAccountParams detail, final Callbacks.ErrorCallback callback) {
        final int userType = detail.getSex();
        AccountReply.post(UserConfigStore.loginOtherAccountUrl, params(detail), new AccountReply.Listener() {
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
    public void queryDetailWithContext(Context context, RequestBeans.ThirdAccountParams detail, final Callbacks.OperationCallback callback) {
        final int userType = detail.getSex();
        Map<String, String> params = params(detail);
        params.put("lt", UserSession.getInstance().getLoginToken());
        AccountReply.post(UserConfigStore.bindOtherUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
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

    private Map<String, String> params(RequestBeans.ThirdAccountParams detail) {
        Map<String, String> params = AccountReply.params(detail);
        params.put("unionid", detail.getUserId());
        params.put("openid", detail.getNickname());
        params.put("login_usertype", String.valueOf(detail.getSex()));
        params.put("login_sex", detail.getFigureUrl());
        params.put("figureurl", detail.getAccount());
        params.put("nickname", detail.getCreateTime());
        // inviteCode, the reRegister flag, has no getter: Gson reads the field
        JsonElement reRegister = new Gson().toJsonTree(detail).getAsJsonObject().get("inviteCode");
        params.put("re_register", reRegister == null ? "" : reRegister.getAsString());
        return params;
    }
}
