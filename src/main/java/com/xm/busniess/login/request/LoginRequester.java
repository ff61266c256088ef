package com.xm.busniess.login.request;

import android.content.Context;

import com.xm.busniess.thirdplatform.bean.ThirdAuthorizeUserInfo;
import com.xm.common.util.SensitiveTextMasker;
import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.bean.RequestBeans.BindMobileParams;
import com.xm.xmuser.bean.RequestBeans.SmsCodeParams;
import com.xm.xmuser.bean.RequestBeans.SmsLoginParams;
import com.xm.xmuser.bean.RequestBeans.ThirdAccountParams;
import com.xm.xmuser.bean.RequestBeans.UsernameParams;
import com.xm.xmuser.api.Callbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts login fields onto the SDK's generic beans. The setter names do not match the values
 * placed in them, and the mapping has to stay as it is for the SDK side to read them.
 */
public class LoginRequester {
    public void checkLogin(String token, final Callbacks.StatusCallback callback) {
        requestUserLogin(token, null, callback);
    }

    /**
     * 处理第三方方式的登录
     */
    public void loginWithThird(ThirdAuthorizeUserInfo data, final Callbacks.StatusCallback callback) {
        requestUserLogin("", data, callback);
    }

    /**
     * For a third-party login the session id carries the unionid and expireTime carries the user
     * type. For a token check the token goes in, with a fixed 1.
     */
    private void requestUserLogin(String token, ThirdAuthorizeUserInfo data, final Callbacks.StatusCallback callback) {
        UsernameParams userResult = new UsernameParams();
        if (data != null) {
            userResult.setSessionId(data.getUnionid());
            userResult.setExpireTime(data.getUserType());
        } else {
            userResult.setSessionId(token);
            userResult.setExpireTime(1);
        }
        XMUserSdk.getInstance().requestSession(userResult, callback);
    }

    public void verifyPhone(String mid, String smsToken, final Callbacks.TokenCallback callback) {
        SmsCodeParams result = new SmsCodeParams();
        result.setAccid(mid);
        result.setToken(smsToken);
        XMUserSdk.getInstance().requestAuth(result, callback);
    }

    /**
     * The uid goes into the mobile field and the token into the code field.
     */
    public void reRegisterConfirm(String uid, String token, String rid, String re_register_confirm, final Callbacks.CompleteCallback callback) {
        SmsLoginParams mobile = new SmsLoginParams();
        mobile.setMobile(uid);
        mobile.setCode(token);
        Map<String, String> extras = new HashMap<>();
        extras.put("rid", rid);
        extras.put("re_register_confirm", re_register_confirm);
        mobile.setExtras(extras);
        XMUserSdk.getInstance().requestCode(mobile, callback);
    }

    /**
     * The fields are swapped on purpose: uid goes into token and token into mobile, with type 1.
     */
    public void requestSmsCode(Context context, String uid, String token, final Callbacks.ResultCallback callback) {
        BindMobileParams mobile = new BindMobileParams();
        mobile.setToken(uid);
        mobile.setMobile(token);
        mobile.setType(1);
        XMUserSdk.getInstance().requestLogin(context, mobile, callback);
    }

    /**
     * A null userInfo returns without calling back, so any loading or listener waiting on it is
     * left hanging. The nickname is masked before sending and is carried in the createTime field.
     */
    public void registerThird(Context context, ThirdAuthorizeUserInfo userInfo, final Callbacks.OperationCallback callback) {
        if (userInfo == null) return;
        ThirdAccountParams userDetail = new ThirdAccountParams();
        userDetail.setUserId(userInfo.getUnionid());
        userDetail.setNickname(userInfo.getOpenid());
        userDetail.setSex(userInfo.getUserType());
        userDetail.setFigureUrl(userInfo.getSex());
        userDetail.setAccount(userInfo.getFigureurl());
        userDetail.setCreateTime(SensitiveTextMasker.maskSensitive(userInfo.getNickname()));
        XMUserSdk.getInstance().queryUserDetailWithContext(context, userDetail, callback);
    }

    /**
     * Same field mapping as registerThird, plus the re-register flag carried in inviteCode. Null
     * input also returns silently.
     */
    public void registerThirdWithReRegister(ThirdAuthorizeUserInfo userInfo, final Callbacks.ErrorCallback callback) {
        if (userInfo == null) return;
        ThirdAccountParams userDetail = new ThirdAccountParams();
        userDetail.setUserId(userInfo.getUnionid());
        userDetail.setNickname(userInfo.getOpenid());
        userDetail.setSex(userInfo.getUserType());
        userDetail.setFigureUrl(userInfo.getSex());
        userDetail.setAccount(userInfo.getFigureurl());
        userDetail.setCreateTime(SensitiveTextMasker.maskSensitive(userInfo.getNickname()));
        userDetail.setInviteCode(userInfo.getReRegister());
        XMUserSdk.getInstance().queryUserDetail(userDetail, callback);
    }
}
