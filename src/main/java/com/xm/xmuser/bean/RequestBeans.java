/*
 * Parameter holders for the login, binding and username-check requests, which XMUserSdk passes to
 * the request classes unchanged. Each holder extends BaseParams and is filled only through
 * setters, so a request sees null for any string the caller skipped and 0 for any int.
 */
package com.xm.xmuser.bean;

import java.util.Map;

/**
 * Plain data holders passed into requests; every subclass carries an optional extras map from
 * BaseParams.
 */
public class RequestBeans {

    public static class BaseParams {
        /**
         * Null until setExtras is called. The setter stores the caller's map object itself, so
         * changes the caller makes to that map afterwards are visible through getExtras.
         */
        private Map<String, String> extras;

        public Map<String, String> getExtras() {
            return extras;
        }

        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }
    }

    /**
     * Used by XMUserSdk.bindMobile, which passes a Context alongside these fields. It carries the
     * mobile number, the verification code and an int type that reads 0 if it is never set.
     */
    public static class BindMobileParams extends BaseParams {

        private String mobile;
        private String code;

        private int type;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Passed by XMUserSdk.checkUsernameExists through ConnectionManager to its single shared
     * SessionRequest, so every username check goes through the same client object.
     */
    public static class UsernameParams extends BaseParams {

        private String loginName;

        /**
         * Defaults to 0 when never set.
         */
        private int userType;

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }

    /**
     * Mobile and code pair for loginWithSmsCode; sendSmsCode takes SmsCodeParams instead, which
     * carries a scene in place of a code.
     */
    public static class SmsLoginParams extends BaseParams {

        private String mobile;
        private String code;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Input for sendSmsCode, whose TokenCallback reports a success message or a failure message
     * rather than an error code.
     */
    public static class SmsCodeParams extends BaseParams {

        private String mobile;
        private String scene;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getScene() {
            return scene;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }
    }

    /**
     * Shared by loginWithThirdAccount and bindThirdAccount in XMUserSdk, so the same field set
     * describes both a login and a bind.
     */
    public static class ThirdAccountParams extends BaseParams {

        private String unionid;
        private String openid;
        private int userType;
        private String sex;
        private String figureurl;
        private String nickname;

        /**
         * Has a setter but no getter in this class, so its value can be read only by code that
         * accesses fields directly.
         */
        private String reRegister;

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getFigureurl() {
            return figureurl;
        }

        public void setFigureurl(String figureurl) {
            this.figureurl = figureurl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setReRegister(String reRegister) {
            this.reRegister = reRegister;
        }
    }
}
