/*
 * Receives WeChat SDK callback intents. For a login (SendAuth) response, it swaps the returned
 * authorization code for an access token and openid over HTTP, then hands the outcome to the
 * WeChatLogin singleton. onCreate and onNewIntent both pass the current intent to the SDK's
 * handleIntent, which calls back onReq or onResp. onResp sends login responses to
 * handleAuthResponse and then finishes the activity. Outcomes leave through notifyAuthState or
 * notifyUserInfo, which post to the main handler, so WeChatLogin is called on the main thread
 * whatever thread the HTTP callback uses.
 */
package com.drarelin.dfj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.business.util.ThreadUtils;
import com.xm.busniess.thirdplatform.login.WeChatLogin;
import com.xm.busniess.thirdplatform.bean.ThirdAuthorizeUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WeChatLogin.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that getIntent() on the next line returns the new intent;
        // otherwise a reused instance would hand the SDK the intent it was first created with.
        setIntent(intent);
        WeChatLogin.getInstance().getApi().handleIntent(getIntent(), this);
    }


    /**
     * Builds the token request from the app id and secret held by WeChatLogin plus the one-time
     * code. An empty token or an unparsable body reports state 2; otherwise openid and token go to
     * fetchUserInfo.
     */
    private void requestAccessToken(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", WeChatLogin.getInstance().getAppId());
        params.put("secret", WeChatLogin.getInstance().getAppSecret());
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        HttpRequest.getWithCommonParams("https://api.weixin.qq.com/sns/oauth2/access_token", params, false,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseString) {

                        try {
                            JSONObject object = new JSONObject(responseString);
                            String accessToken = object.optString("access_token");
                            String openid = object.optString("openid");
                            // optString gives an empty string for a missing key, so an error reply
                            // without access_token ends here rather than in the catch block.
                            if (TextUtils.isEmpty(accessToken)) {
                                notifyAuthState(2);
                                return;
                            }

                            ThirdAuthorizeUserInfo info = new ThirdAuthorizeUserInfo();
                            info.setOpenid(openid);
                            info.setAccess_token(accessToken);

                            notifyUserInfo(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyAuthState(2);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        notifyAuthState(2);
                    }
                });
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            // Only login responses are handled; other types just finish. An exception while
            // handling is reported as state 1, and finish still runs.
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                handleAuthResponse((SendAuth.Resp) baseResp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyAuthState(1);
        }
        finish();
    }

    /**
     * Maps the SDK result to an outcome. ERR_OK starts the token exchange with resp.code, and
     * ERR_USER_CANCEL reports state 1. Denial, unsupported, send failure or any unlisted code
     * reports state 2.
     */
    private void handleAuthResponse(SendAuth.Resp resp) {
        if (resp == null) {
            notifyAuthState(1);
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户同意
                requestAccessToken(resp.code);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //用户拒绝授权
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                notifyAuthState(2);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyAuthState(1);
                break;
            default:
                notifyAuthState(2);
                break;
        }
    }

    private void notifyAuthState(final int authState) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                WeChatLogin.getInstance().reportError(authState);
            }
        });
    }

    private void notifyUserInfo(final ThirdAuthorizeUserInfo userInfo) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                WeChatLogin.getInstance().fetchUserInfo(userInfo);
            }
        });
    }

}
