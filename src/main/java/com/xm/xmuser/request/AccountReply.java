package com.xm.xmuser.request;

import com.google.gson.Gson;
import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.xmuser.bean.AccountInfo;
import com.xm.xmuser.bean.RequestBeans;
import com.xm.xmuser.bean.XMUserInfo;
import com.xm.xmuser.manager.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared by the request classes: posts to a login endpoint and reads the reply
 * {"code":0,"msg":"","data":{...}}. Any other code reaches the caller as its error code, such as
 * "20" (captcha needed) or "96" (account must be registered again).
 */
class AccountReply {

    interface Listener {
        void onData(JSONObject data, String msg);

        void onError(String code, String msg);
    }

    /**
     * The bean's extras go along with the request's own params. HttpRequest adds the common params
     * last, whose usertype and sex are the current user's, so the account a request logs in to or
     * binds goes under login_usertype and login_sex.
     */
    static Map<String, String> params(RequestBeans.BaseParams bean) {
        Map<String, String> params = new HashMap<>();
        // The extras are copied, so later puts never change the bean's map. A null bean gives an
        // empty map.
        if (bean != null && bean.getExtras() != null) {
            params.putAll(bean.getExtras());
        }
        return params;
    }

    static void post(String url, Map<String, String> params, final Listener listener) {
        HttpRequest.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json;
                try {
                    // A body that is not JSON reports an empty code and msg, the same empty code a
                    // transport failure gives.
                    json = new JSONObject(response);
                } catch (Exception e) {
                    listener.onError("", "");
                    return;
                }
                // optString turns a numeric 0 into "0", so both 0 and "0" count as success.
                String code = json.optString("code");
                if ("0".equals(code)) {
                    JSONObject data = json.optJSONObject("data");
                    // A success without data gets an empty object, so onData never receives null.
                    listener.onData(data == null ? new JSONObject() : data, json.optString("msg"));
                } else {
                    listener.onError(code, json.optString("msg"));
                }
            }

            @Override
            public void onFailure(String message) {
                listener.onError("", message);
            }
        });
    }

    /**
     * Builds the account from a login reply, online, and saves it as the current one. The "info"
     * items are the account's profiles keyed by their usertype; a reply without usertype is taken
     * as userType.
     */
    static AccountInfo save(JSONObject data, int userType, int operation) {
        Map<Integer, XMUserInfo> accountMap = new HashMap<>();
        JSONArray info = data.optJSONArray("info");
        if (info != null) {
            Gson gson = new Gson();
            for (int i = 0; i < info.length(); i++) {
                JSONObject item = info.optJSONObject(i);
                if (item != null) {
                    // Items sharing a usertype overwrite earlier ones. An item without usertype is
                    // keyed as 0.
                    accountMap.put(item.optInt("usertype"), gson.fromJson(item.toString(), XMUserInfo.class));
                }
            }
        }
        // For example, a reply with usertype 2 wins over a caller's userType of 1. Without it,
        // userType is used.
        AccountInfo accountInfo = new AccountInfo(accountMap, data.optInt("usertype", userType));
        accountInfo.setAccid(data.optString("accid"));
        accountInfo.setLoginToken(data.optString("login_token"));
        accountInfo.setMid(data.optString("mid"));
        accountInfo.setTsid(data.optString("tsid"));
        accountInfo.setMobile(data.optString("mobile"));
        accountInfo.setInviteCode(data.optString("invite_code"));
        // Only the exact string "1" sets these flags. "true" or 1.0 leaves them false.
        accountInfo.setHaveInvited("1".equals(data.optString("have_invited")));
        accountInfo.setFirstLogin("1".equals(data.optString("first_login")));
        accountInfo.setOriginalData(data.toString());
        accountInfo.setOnLine(true);
        // The account is saved before any caller's callback runs. Callers pass operation 1 for
        // logins, 2 for binds and 3 for the token refresh.
        UserSession.getInstance().saveAccountInfo(accountInfo, operation);
        return accountInfo;
    }
}
