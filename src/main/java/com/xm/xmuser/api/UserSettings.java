package com.xm.xmuser.api;

/**
 * The endpoints the user SDK posts to; UserConfigStore copies them at init for the request
 * classes.
 */
public interface UserSettings {
    /**
     * Each URL is posted to through AccountReply.post, which expects a reply carrying a code
     * field.
     */
    String getSendSmsUrl();
    String getLoginMessageUrl();
    String getLoginOtherAccountUrl();
    String getVisitorLoginUrl();
    String getLoginTokenUrl();
    String getBindOtherUrl();
    String getBindMobileUrl();
    String getUsernameExistsUrl();
    String getExtraInfo();
}
