package com.xm.xmuser.request;

import com.xm.xmuser.api.Callbacks;
import com.xm.xmuser.config.UserConfigStore;
import com.xm.xmuser.manager.UserSession;

import org.json.JSONObject;

import java.util.Map;

/**
 * Refreshes the current account by logging in again with its login token.
 */
public class UserInfoRequest {

    public void fetch(final int userType, final Callbacks.RequestCallback callback) {
        Map<String, String> params = AccountReply.params(null);
        params.put("lt", UserSession.getInstance().getLoginToken());
        // userType is also the fallback for the saved account when the reply names no usertype.
        params.put("usertype", String.valueOf(userType));
        AccountReply.post(UserConfigStore.loginTokenUrl, params, new AccountReply.Listener() {
            @Override
            public void onData(JSONObject data, String msg) {
                // Operation 3 saves the reply as a refresh of the current account.
                AccountReply.save(data, userType, 3);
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
