package com.xm.xmuser.bean;

import java.util.Map;

/**
 * Plain data holders passed into requests; every subclass carries an optional extras map from
 * BaseParams.
 */
public class RequestBeans {

    public static class BaseParams {
        /**
         * Null unless set; readers must handle a missing map.
         */
        private Map<String, String> extras;

        public Map<String, String> getExtras() {
            return extras;
        }

        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }
    }

    public static class BindMobileParams extends BaseParams {

        private String token;
        private String mobile;

        /**
         * Unset ints default to 0, the same value used for the default account type in
         * UserSession.
         */
        private int type;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class UsernameParams extends BaseParams {

        private String sessionId;

        /**
         * Defaults to 0 when never set; the unit is not fixed by this class.
         */
        private int expireTime;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public int getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(int expireTime) {
            this.expireTime = expireTime;
        }
    }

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

    public static class SmsCodeParams extends BaseParams {

        private String accid;
        private String token;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class ThirdAccountParams extends BaseParams {

        private String userId;
        private String nickname;
        /**
         * Stored as an int here, while XMUserInfo exposes sex as a String through
         * UserSession.getSex.
         */
        private int sex;
        private String figureUrl;
        private String account;
        private String createTime;

        /**
         * Write-only: there is no getter, so this value is readable only by reflection-based
         * serializers such as Gson.
         */
        private String inviteCode;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getFigureUrl() {
            return figureUrl;
        }

        public void setFigureUrl(String figureUrl) {
            this.figureUrl = figureUrl;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }
}
