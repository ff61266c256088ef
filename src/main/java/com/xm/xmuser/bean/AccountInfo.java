/*
 * Serializable account snapshot that UserSession holds and stores as Gson JSON. A map from user
 * type to XMUserInfo, together with the current type, selects the active profile, and flat fields
 * hold the identifiers, login token, mobile, invite state, first-login flag and online flag. The
 * constructor copies the caller's map, so later changes to that map do not reach this object.
 */
package com.xm.xmuser.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AccountInfo implements Serializable {

    /**
     * Keyed by user type; UserSession.getCurrentUserInfo looks up mCurrentUserType in this map.
     */
    private final Map<Integer, XMUserInfo> mAccountMap;
    /**
     * Has no setter and is set only by the constructor or by Gson when loading, so switching the
     * current type requires a new AccountInfo.
     */
    private int mCurrentUserType;
    private String mAccid;
    private String mLoginToken;
    private String mMid;
    private String mTsid;
    private String mMobile;
    private String mInviteCode;
    /**
     * UserSession gates nearly every getter on this flag, and logout only clears it while keeping
     * the rest of the data.
     */
    private boolean isOnLine;
    private boolean haveInvited;
    private String originalData;
    private boolean isFirstLogin;

    public AccountInfo(Map<Integer, XMUserInfo> accountMap, int currentUserType) {
        mAccountMap = new HashMap<>();
        // HashMap.putAll throws NullPointerException for a null map, so callers must pass at least
        // an empty map.
        mAccountMap.putAll(accountMap);
        mCurrentUserType = currentUserType;
    }

    public void setAccid(String accid) {
        this.mAccid = accid;
    }

    public int getCurrentUserType() {
        return mCurrentUserType;
    }

    /**
     * Returns the internal map itself, so changes made through it alter this account and are
     * written out on the next save.
     */
    public Map<Integer, XMUserInfo> getAccountMap() {
        return mAccountMap;
    }

    public String getAccid() {
        return mAccid;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String mLoginToken) {
        this.mLoginToken = mLoginToken;
    }

    public String getMid() {
        return mMid;
    }

    public void setMid(String mMid) {
        this.mMid = mMid;
    }

    public String getTsid() {
        return mTsid;
    }

    public void setTsid(String mTsid) {
        this.mTsid = mTsid;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean isOnLine) {
        this.isOnLine = isOnLine;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String mInviteCode) {
        this.mInviteCode = mInviteCode;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public boolean isHaveInvited() {
        return haveInvited;
    }

    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }

    public String getOriginalData() {
        return originalData;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }
}
