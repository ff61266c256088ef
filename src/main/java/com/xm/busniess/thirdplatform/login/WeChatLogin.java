package com.xm.busniess.thirdplatform.login;

import android.app.Activity;

import com.drarelin.dfj.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.AppContextHolder;
import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.business.util.ResourceUtil;
import com.xm.busniess.thirdplatform.bean.ThirdAuthorizeUserInfo;
import com.xm.busniess.thirdplatform.callback.ThirdLoginCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat authorization: attach sends the auth request to WeChat, whose answer comes back through
 * WXEntryActivity (reportError, or fetchUserInfo once the access token is known). Also the IWXAPI
 * used for WeChat pay.
 */
public class WeChatLogin {

    private static WeChatLogin instance;
    private IWXAPI api;
    /**
     * The attached callback, answered once and then dropped.
     */
    private ThirdLoginCallback callback;

    private WeChatLogin() {
    }

    public static WeChatLogin getInstance() {
        if (instance == null) {
            synchronized (WeChatLogin.class) {
                if (instance == null) {
                    instance = new WeChatLogin();
                }
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), getAppId());
            api.registerApp(getAppId());
        }
        return api;
    }

    public String getAppId() {
        return ResourceUtil.getString(R.string.f8);
    }

    public String getAppSecret() {
        return ResourceUtil.getString(R.string.wechat_app_secret);
    }

    public boolean isAppInstalled() {
        return getApi().isWXAppInstalled();
    }

    public void attach(Activity activity, ThirdLoginCallback callback) {
        this.callback = callback;
        if (!isAppInstalled()) {
            reportError(2);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        if (!getApi().sendReq(req)) {
            reportError(2);
        }
    }

    /**
     * 1 cancelled, 2 refused or failed.
     */
    public void reportError(int errCode) {
        ThirdLoginCallback callback = this.callback;
        this.callback = null;
        if (callback != null) {
            callback.onFailure(errCode, 2, "");
        }
    }

    /**
     * Asks WeChat's user-info endpoint for the profile of the authorized openid and answers the
     * attached callback with it.
     */
    public void fetchUserInfo(final ThirdAuthorizeUserInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", info.getAccess_token());
        params.put("openid", info.getOpenid());
        HttpRequest.getWithCommonParams("https://api.weixin.qq.com/sns/userinfo", params, false,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("errcode") != 0) {
                                reportError(2);
                                return;
                            }
                            info.setUnionid(object.optString("unionid"));
                            info.setNickname(object.optString("nickname"));
                            info.setSex(object.optString("sex"));
                            info.setFigureurl(object.optString("headimgurl"));
                            info.setUserType(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            reportError(2);
                            return;
                        }
                        ThirdLoginCallback callback = WeChatLogin.this.callback;
                        WeChatLogin.this.callback = null;
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        reportError(2);
                    }
                });
    }
}
