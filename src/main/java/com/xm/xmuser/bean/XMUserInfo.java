package com.xm.xmuser.bean;

import java.io.Serializable;

/**
 * One account's profile inside AccountInfo's map, filled by Gson from the login reply's "info"
 * items and saved with it, so the field names are the reply's keys.
 */
public class XMUserInfo implements Serializable {

    /**
     * Gson fills these by field name, and the object is saved inside AccountInfo. Renaming a field
     * drops that value from replies and from stored data.
     */
    private String figureurl;
    private String nickname;
    private String account;
    private String sex;
    private String createtime;

    public String getFigureurl() {
        return figureurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account;
    }

    public String getSex() {
        return sex;
    }

    public String getCreatetime() {
        return createtime;
    }
}
