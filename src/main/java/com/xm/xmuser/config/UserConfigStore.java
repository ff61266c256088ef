/*
 * Static holder for the endpoint URLs and extra info copied from UserSettings during
 * XMUserSdk.init. The values are kept as public mutable fields that any code can read or
 * overwrite.
 */
package com.xm.xmuser.config;

import com.xm.xmuser.api.UserSettings;

public class UserConfigStore {

    public static String sendSmsUrl;
    public static String loginMessageUrl;
    public static String loginOtherAccountUrl;
    public static String visitorLoginUrl;
    public static String loginTokenUrl;
    public static String bindOtherUrl;
    public static String bindMobileUrl, usernameExistsUrl, extraInfo;



    public static void applyConfig(UserSettings settings) {
        // A null settings leaves every field as it was, which is null if no settings were ever
        // applied.
        if (settings == null) {
            return;
        }

        sendSmsUrl = settings.getSendSmsUrl();
        loginMessageUrl = settings.getLoginMessageUrl();
        loginOtherAccountUrl = settings.getLoginOtherAccountUrl();
        visitorLoginUrl = settings.getVisitorLoginUrl();
        loginTokenUrl = settings.getLoginTokenUrl();
        bindOtherUrl = settings.getBindOtherUrl();
        bindMobileUrl = settings.getBindMobileUrl();
        usernameExistsUrl = settings.getUsernameExistsUrl();
        extraInfo = settings.getExtraInfo();
    }
}
