package com.xm.busniess.userinfo;

import com.xm.ApiUrls;
import com.xm.xmuser.api.ApiSettings;

/**
 * Feeds XMUserSdk the endpoint URLs from ApiUrls. To change an endpoint, edit ApiUrls, not this
 * class.
 */
public class UserApiSettings implements ApiSettings {
    @Override
    public String getSendSmsUrl() {
        return ApiUrls.SEND_SMS_URL;
    }

    @Override
    public String getLoginMessageUrl() {
        return ApiUrls.LOGIN_MESSAGE_URL;
    }

    @Override
    public String getLoginOtherAccountUrl() {
        return ApiUrls.LOGIN_OTHER_ACCOUNT_URL;
    }

    @Override
    public String getVisitorLoginUrl() {
        return ApiUrls.VISITOR_LOGIN_URL;
    }

    @Override
    public String getLoginTokenUrl() {
        return ApiUrls.LOGIN_TOKEN_URL;
    }

    @Override
    public String getBindOtherUrl() {
        return ApiUrls.BIND_OTHER_URL;
    }

    @Override
    public String getBindMobileUrl() {
        return ApiUrls.BIND_MOBILE_URL;
    }

    @Override
    public String getUsernameExistsUrl() {
        return ApiUrls.USERNAME_EXISTS_URL;
    }

    @Override
    public String getExtraInfo() {
        // No extra settings are supplied, so callers receive null.
        return null;
    }
}
