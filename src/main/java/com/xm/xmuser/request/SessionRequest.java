package com.xm.xmuser.request;

import com.xm.xmuser.api.Callbacks;
import com.xm.xmuser.bean.RequestBeans;
import com.xm.xmuser.config.UserConfigStore;

import org.json.JSONObject;

import java.util.Map;

/**
 * The visitor session and the check whether a login name is already taken.
 */
public class SessionRequest {

    /**
     * Visitor login: the reply's account is saved as the default user (type 0) and the callback
     * gets true.
     */
    public void requestVisitorLogin(final Callbacks.StateCallback callback) {
        // With no bean there are no extras, so only HttpRequest's common params are sent.
        AccountReply.post(UserConfigStore.visitorLoginUrl, AccountReply.params(null), new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                // Type 0 is only the fallback. A usertype in the reply is saved instead.
                AccountReply.save(data, 0, 1);
                if (callback != null) {
                    callback.onStateChanged(true);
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
     * The login name is a mobile or unionid, with its user type. A name that is
     * free answers onSuccess (it can be bound to the current account); one that already has an
     * account answers onCancel (it is logged in to instead).
     */
    public void checkUsernameExists(RequestBeans.UsernameParams bean, final Callbacks.StatusCallback callback) {
        Map<String, String> params = AccountReply.params(bean);
        params.put("loginname", bean.getLoginName());
        params.put("login_usertype", String.valueOf(bean.getUserType()));
        AccountReply.post(UserConfigStore.usernameExistsUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                // Without a callback, the reply is dropped.
                if (callback == null) {
                    return;
                }
                // Only "1" means taken. A missing or different is_exist counts as free.
                if ("1".equals(data.optString("is_exist"))) {
                    callback.onCancel();
                } else {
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
