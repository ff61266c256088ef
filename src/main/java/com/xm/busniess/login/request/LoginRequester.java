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
 * Fills the user SDK's request beans for the login and bind screens.
 */
public class LoginRequester {
    public void checkMobileExists(String mobile, final Callbacks.StatusCallback callback) {
        checkUsernameExists(mobile, null, callback);
    }

    /**
     * 处理第三方方式的登录
     */
    public void checkThirdAccountExists(ThirdAuthorizeUserInfo data, final Callbacks.StatusCallback callback) {
        checkUsernameExists("", data, callback);
    }

    /**
     * For a third-party login the login name is the unionid, with the platform's user type. For a
     * mobile it is the mobile, with a fixed 1.
     */
    private void checkUsernameExists(String mobile, ThirdAuthorizeUserInfo data, final Callbacks.StatusCallback callback) {
        UsernameParams bean = new UsernameParams();
        if (data != null) {
            bean.setLoginName(data.getUnionid());
            bean.setUserType(data.getUserType());
        } else {
            bean.setLoginName(mobile);
            bean.setUserType(1);
        }
        XMUserSdk.getInstance().checkUsernameExists(bean, callback);
    }

    public void sendSmsCode(String mobile, String scene, final Callbacks.TokenCallback callback) {
        SmsCodeParams bean = new SmsCodeParams();
        bean.setMobile(mobile);
        bean.setScene(scene);
        XMUserSdk.getInstance().sendSmsCode(bean, callback);
    }

    public void loginWithSmsCode(String mobile, String code, String rid, String reRegisterConfirm, final Callbacks.CompleteCallback callback) {
        SmsLoginParams bean = new SmsLoginParams();
        bean.setMobile(mobile);
        bean.setCode(code);
        Map<String, String> extras = new HashMap<>();
        extras.put("rid", rid);
        extras.put("re_register_confirm", reRegisterConfirm);
        bean.setExtras(extras);
        XMUserSdk.getInstance().loginWithSmsCode(bean, callback);
    }

    /**
     * Binds the mobile as user type 1.
     */
    public void bindMobile(Context context, String mobile, String code, final Callbacks.ResultCallback callback) {
        BindMobileParams bean = new BindMobileParams();
        bean.setMobile(mobile);
        bean.setCode(code);
        bean.setType(1);
        XMUserSdk.getInstance().bindMobile(context, bean, callback);
    }

    /**
     * A null userInfo returns without calling back, so any loading or listener waiting on it is
     * left hanging. The nickname is masked before sending.
     */
    public void bindThirdAccount(Context context, ThirdAuthorizeUserInfo userInfo, final Callbacks.OperationCallback callback) {
        if (userInfo == null) return;
        ThirdAccountParams bean = new ThirdAccountParams();
        bean.setUnionid(userInfo.getUnionid());
        bean.setOpenid(userInfo.getOpenid());
        bean.setUserType(userInfo.getUserType());
        bean.setSex(userInfo.getSex());
        bean.setFigureurl(userInfo.getFigureurl());
        bean.setNickname(SensitiveTextMasker.maskSensitive(userInfo.getNickname()));
        XMUserSdk.getInstance().bindThirdAccount(context, bean, callback);
    }

    /**
     * Same fields as bindThirdAccount, plus the re-register flag. Null input also returns silently.
     */
    public void loginWithThirdAccount(ThirdAuthorizeUserInfo userInfo, final Callbacks.ErrorCallback callback) {
        if (userInfo == null) return;
        ThirdAccountParams bean = new ThirdAccountParams();
        bean.setUnionid(userInfo.getUnionid());
        bean.setOpenid(userInfo.getOpenid());
        bean.setUserType(userInfo.getUserType());
        bean.setSex(userInfo.getSex());
        bean.setFigureurl(userInfo.getFigureurl());
        bean.setNickname(SensitiveTextMasker.maskSensitive(userInfo.getNickname()));
        bean.setReRegister(userInfo.getReRegister());
        XMUserSdk.getInstance().loginWithThirdAccount(bean, callback);
    }
}
