/*
 * Holds the app's endpoint addresses as constants built from UrlConfig fields. Five are copied as
 * they are, and the rest append a fixed path to one of the login, polling, version or pay bases.
 * As static finals assigned at class initialization, they keep UrlConfig's values from the moment
 * ApiUrls is first loaded, so later changes to UrlConfig fields are not reflected.
 */
package com.xm;

import com.xm.business.app.config.UrlConfig;

public class ApiUrls {

    public static final String AGREEMENT_URL = UrlConfig.agreementUrl;
    public static final String POLICY_URL = UrlConfig.policyUrl;
    public static final String YOUNG_URL = UrlConfig.youngUrl;
    public static final String RECHARGE_URL = UrlConfig.rechargeUrl;
    public static final String GAME_URL = UrlConfig.gameUrl;

    /**
     * Every endpoint from here through RECORD_TIME_URL shares UrlConfig.loginUrl, so changing that
     * base moves the SMS, login, visitor, binding, name-check and anti-indulgence calls together.
     */
    public static final String SEND_SMS_URL = UrlConfig.loginUrl + "/login/send_sms/sendmessage";
    public static final String LOGIN_MESSAGE_URL = UrlConfig.loginUrl + "/login/main_login/loginwithmessage";
    public static final String LOGIN_TOKEN_URL = UrlConfig.loginUrl + "/login/main_login/loginwithtoken";
    public static final String LOGIN_OTHER_ACCOUNT_URL = UrlConfig.loginUrl + "/login/main_login/loginwithotheraccount";
    public static final String VISITOR_LOGIN_URL = UrlConfig.loginUrl + "/login/visitor_login/login";
    public static final String BIND_MOBILE_URL = UrlConfig.loginUrl + "/login/account_api/bind_mobile";
    public static final String BIND_OTHER_URL = UrlConfig.loginUrl + "/login/account_api/bind_other";
    public static final String USERNAME_EXISTS_URL = UrlConfig.loginUrl + "/login/visitor_login/loginname_usertype_is_exist";
    public static final String BIND_IDENTITY_URL = UrlConfig.loginUrl + "/login/anti_indulgence/bind_identity";
    public static final String RECORD_TIME_URL = UrlConfig.loginUrl + "/login/anti_indulgence/record_time";
    /**
     * The remaining endpoints each hang off their own base: polling, version for update and
     * complaint, and pay for order pay and order check.
     */
    public static final String POLLING_CONFIG_URL = UrlConfig.pollingUrl + "/app-control/polling.config";
    public static final String ANDROID_UPDATE_URL = UrlConfig.versionUrl + "/androidupdate/android";
    public static final String COMPLAIN_URL = UrlConfig.versionUrl + "/complain/index";
    public static final String PAY_ORDER_URL = UrlConfig.payUrl + "/shop/order/pay";
    public static final String CHECK_ORDER_URL = UrlConfig.payUrl + "/shop/order/check";
}
