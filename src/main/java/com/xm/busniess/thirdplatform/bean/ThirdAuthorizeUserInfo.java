package com.xm.busniess.thirdplatform.bean;

/**
 * The third-party identity an authorization yields; userType is the platform (2 WeChat, 3 QQ).
 */
public class ThirdAuthorizeUserInfo {

    private String openid;
    private String unionid;
    private String access_token;
    private String nickname;
    private String sex;
    private String figureurl;
    private int userType;
    private String reRegister;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getReRegister() {
        return reRegister;
    }

    public void setReRegister(String reRegister) {
        this.reRegister = reRegister;
    }
}
