/*
 * Process-wide holder of the current AccountInfo. It is loaded from preferences on first access
 * and written back as Gson JSON on each save. Most getters first check the online flag: when
 * offline, or when no account exists, strings come back empty, booleans false, the user type -1
 * and the user info null. Profile getters resolve the XMUserInfo stored under the current user
 * type in the account map.
 */
package com.xm.xmuser.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xm.business.common.event.EventNotifier;
import com.xm.xmuser.bean.AccountInfo;
import com.xm.xmuser.bean.XMUserInfo;
import com.xm.xmuser.config.StorageKeys;

import java.util.Map;

public class UserSession {

    private static UserSession instance;

    /**
     * Null until an account is loaded or saved, and it also stays null when the stored JSON is
     * absent or fails to parse.
     */
    private AccountInfo accountInfo;

    private UserSession() {
        // Runs once, inside the getInstance lock, so the first caller of getInstance pays for the
        // preference read and JSON parse.
        loadFromStorage();
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    private void loadFromStorage() {
        // Any failure, including malformed JSON, is printed and swallowed, which leaves
        // accountInfo null so the session reads as offline.
        try {
            String json = PreferenceStore.getInstance().getString(StorageKeys.ACCOUNT_INFO_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                accountInfo = new Gson().fromJson(json, AccountInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Replaces the in-memory account before persisting, so a serialization failure still leaves
     * the new object in memory. operation is unused here.
     */
    public synchronized void saveAccountInfo(AccountInfo accountInfo, int operation) {
        this.accountInfo = accountInfo;

        try {
            String json = new Gson().toJson(this.accountInfo);
            PreferenceStore.getInstance().putString(StorageKeys.ACCOUNT_INFO_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOnline() {
        if (accountInfo == null) {
            return false;
        }
        return accountInfo.isOnLine();
    }

    /**
     * Offline yields type -1, so this is false when offline; only an online account whose current
     * type is 0 counts as the default user.
     */
    public boolean isDefaultUser() {
        return getCurrentUserType() == 0;
    }

    /**
     * Returns "1" for an online type-0 account and "0" otherwise, including when offline, where
     * the type is -1.
     */
    public String getDefaultUserFlag() {
        return isDefaultUser() ? "1" : "0";
    }

    public int getCurrentUserType() {
        if (!isOnline()) {
            return -1;
        }
        return accountInfo.getCurrentUserType();
    }

    /**
     * Returns null both when offline and when the current type has no entry; for example, current
     * type 2 with a map holding only key 1 gives null.
     */
    public XMUserInfo getCurrentUserInfo() {
        if (!isOnline()) {
            return null;
        }
        int userType = accountInfo.getCurrentUserType();
        Map<Integer, XMUserInfo> userInfoMap = accountInfo.getAccountMap();
        if (userInfoMap != null && userInfoMap.containsKey(userType)) {
            return userInfoMap.get(userType);
        }
        return null;
    }

    /**
     * The identifier getters return "" when offline but pass through null from AccountInfo when
     * online and the field was never set.
     */
    public String getAccid() {
        if (!isOnline()) {
            return "";
        }
        return accountInfo.getAccid();
    }

    public String getMid() {
        if (!isOnline()) {
            return "";
        }
        return accountInfo.getMid();
    }

    public String getTsid() {
        if (!isOnline()) {
            return "";
        }
        return accountInfo.getTsid();
    }

    public String getMobile() {
        if (!isOnline()) {
            return "";
        }
        return accountInfo.getMobile();
    }

    public String getLoginToken() {
        if (!isOnline()) {
            return "";
        }
        return accountInfo.getLoginToken();
    }

    public String getInviteCode() {
        if (!isOnline()) {
            return "";
        }
        return accountInfo.getInviteCode();
    }

    /**
     * The online check and the one inside getCurrentUserInfo both run; if no profile entry exists
     * for the current type, the result is "".
     */
    public String getFigureUrl() {
        if (!isOnline()) {
            return "";
        }
        XMUserInfo userInfo = getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getFigureurl();
        }
        return "";
    }

    public String getNickname() {
        if (!isOnline()) {
            return "";
        }
        XMUserInfo userInfo = getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getNickname();
        }
        return "";
    }

    public String getAccount() {
        if (!isOnline()) {
            return "";
        }
        XMUserInfo userInfo = getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getAccount();
        }
        return "";
    }

    public String getSex() {
        if (!isOnline()) {
            return "";
        }
        XMUserInfo userInfo = getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getSex();
        }
        return "";
    }

    /**
     * Returns "" whether online or not.
     */
    public String getEmptyValue() {
        if (!isOnline()) {
            return "";
        }
        return "";
    }

    public String getCreateTime() {
        if (!isOnline()) {
            return "";
        }
        XMUserInfo userInfo = getCurrentUserInfo();
        if (userInfo != null) {
            return userInfo.getCreatetime();
        }
        return "";
    }

    public boolean isHaveInvited() {
        if (!isOnline()) {
            return false;
        }
        return accountInfo.isHaveInvited();
    }

    /**
     * Does nothing when no account is held, so no save happens and no event is sent.
     */
    public void logout() {
        if (accountInfo == null) {
            return;
        }
        // The flag is cleared on the held object itself, so the same AccountInfo is persisted
        // offline and every online-gated getter switches to empty results at once; 4 is passed as
        // the save operation and then as the notified event code.
        accountInfo.setOnLine(false);
        saveAccountInfo(accountInfo, 4);
        // The notification comes after the save, so listeners that query the session already see
        // it offline.
        EventNotifier.getInstance().notifyCode(4);
    }

    public boolean isFirstLogin() {
        if (!isOnline()) {
            return false;
        }
        return accountInfo.isFirstLogin();
    }
}
