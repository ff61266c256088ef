/*
 * Singleton entry point for the user account layer. init pushes an SdkConfig into ConfigStore and
 * UserConfigStore and registers a tracker listener. Each login and binding method creates a new
 * request object or delegates to ConnectionManager. Every query method reads through to the
 * UserSession singleton, so results change as soon as that session is saved or logged out, and no
 * account state is kept in this class.
 */
package com.xm.xmuser;

import android.content.Context;

import com.xm.xmcommon.listener.TrackerListener;
import com.xm.xmcommon.tracker.Tracker;
import com.xm.xmuser.api.Callbacks;
import com.xm.xmuser.bean.AccountInfo;
import com.xm.xmuser.bean.RequestBeans;
import com.xm.xmuser.bean.XMUserInfo;
import com.xm.xmuser.config.UserConfigStore;
import com.xm.xmuser.manager.ConfigStore;
import com.xm.xmuser.manager.ConnectionManager;
import com.xm.xmuser.manager.UserSession;
import com.xm.xmuser.request.LoginRequest;
import com.xm.xmuser.request.ThirdAccountRequest;
import com.xm.xmuser.request.UserInfoRequest;

public class XMUserSdk {

    private static XMUserSdk instance;

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the second
     * check stops two threads that both passed the first check from creating two objects.
     */
    public static XMUserSdk getInstance() {
        if (instance == null) {
            synchronized (XMUserSdk.class) {
                if (instance == null) {
                    instance = new XMUserSdk();
                }
            }
        }
        return instance;
    }

    private XMUserSdk() {

    }

    /**
     * A null config throws IllegalArgumentException. A null settings inside a config is tolerated,
     * because UserConfigStore.applyConfig returns early and keeps the URLs it already holds.
     */
    public void init(SdkConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config can not be null");
        }

        ConfigStore.applyConfig(config);
        UserConfigStore.applyConfig(config.getSettings());
        // Each init call registers a new listener object whose onEvent is empty.
        Tracker.getInstance().addListener(new TrackerListener() {
            @Override
            public void onEvent() {
            }
        });
    }

    /**
     * Returns without calling the callback when there is no current user info. That covers being
     * offline, and also being online with a current type that has no entry in the account map.
     */
    public void refreshAccount(Callbacks.RequestCallback callback) {
        if (UserSession.getInstance().getCurrentUserInfo() == null) {
            return;
        }

        fetchUserInfo(callback);
    }

    /**
     * getCurrentUserType gives -1 when offline, but the isLoggedIn check already stops that case,
     * so only online accounts with a non-zero type reach the request; neither early return invokes
     * the callback.
     */
    private void fetchUserInfo(Callbacks.RequestCallback callback) {
        int currUserAccType = getCurrentUserType();
        // user type 0 is the default account, which is not refreshed
        if (!isLoggedIn() || currUserAccType == 0) {
            return;
        }

        new UserInfoRequest().fetch(currUserAccType, callback);
    }

    /**
     * The callback fires only when the visitor login is actually sent; see
     * ConnectionManager.requestVisitorLogin.
     */
    public void requestVisitorLogin(Callbacks.StateCallback callback) {
        ConnectionManager.getInstance().requestVisitorLogin(callback);
    }

    /**
     * This and the login and bind methods below create a fresh request object on every call,
     * whereas checkUsernameExists goes through the one shared ConnectionManager.
     */
    public void sendSmsCode(RequestBeans.SmsCodeParams bean, Callbacks.TokenCallback callback) {
        new LoginRequest().sendSmsCode(bean, callback);
    }

    public void loginWithSmsCode(RequestBeans.SmsLoginParams bean, Callbacks.CompleteCallback callback) {
        new LoginRequest().loginWithSmsCode(bean, callback);
    }

    public void loginWithThirdAccount(RequestBeans.ThirdAccountParams bean, Callbacks.ErrorCallback callback) {
        new ThirdAccountRequest().login(bean, callback);
    }

    public void bindMobile(Context context, RequestBeans.BindMobileParams bean, Callbacks.ResultCallback callback) {
        new LoginRequest().bindMobile(context, bean, callback);
    }

    public void bindThirdAccount(Context context, RequestBeans.ThirdAccountParams bean, Callbacks.OperationCallback callback) {
        new ThirdAccountRequest().bind(context, bean, callback);
    }

    public void checkUsernameExists(RequestBeans.UsernameParams bean, Callbacks.StatusCallback callback) {
        ConnectionManager.getInstance().checkUsernameExists(bean, callback);
    }

    public AccountInfo getAccountInfo() {
        return UserSession.getInstance().getAccountInfo();
    }

    /**
     * False when no account was ever loaded or saved, and also after logout, which clears the
     * stored online flag.
     */
    public boolean isLoggedIn() {
        return UserSession.getInstance().isOnline();
    }

    public boolean isDefaultUser() {
        return UserSession.getInstance().isDefaultUser();
    }

    public XMUserInfo getCurrentUserInfo() {
        return UserSession.getInstance().getCurrentUserInfo();
    }

    /**
     * Returns -1 when offline and otherwise the stored current type; isDefaultUser is true only
     * for an online account of type 0.
     */
    public int getCurrentUserType() {
        return UserSession.getInstance().getCurrentUserType();
    }

    /**
     * While offline the string getters return an empty string; when online they pass through
     * whatever AccountInfo holds, including null for a field that was never set.
     */
    public String getLoginToken() {
        return UserSession.getInstance().getLoginToken();
    }

    public String getAccid() {
        return UserSession.getInstance().getAccid();
    }

    public String getMid() {
        return UserSession.getInstance().getMid();
    }

    public String getTsid() {
        return UserSession.getInstance().getTsid();
    }

    public String getMobile() {
        return UserSession.getInstance().getMobile();
    }

    public String getInviteCode() {
        return UserSession.getInstance().getInviteCode();
    }

    /**
     * The profile getters read the XMUserInfo stored under the current user type and return an
     * empty string when that entry is absent.
     */
    public String getFigureUrl() {
        return UserSession.getInstance().getFigureUrl();
    }

    public String getNickname() {
        return UserSession.getInstance().getNickname();
    }

    public String getAccount() {
        return UserSession.getInstance().getAccount();
    }

    public String getSex() {
        return UserSession.getInstance().getSex();
    }

    public String getEmptyValue() {
        return UserSession.getInstance().getEmptyValue();
    }

    public String getCreateTime() {
        return UserSession.getInstance().getCreateTime();
    }

    public boolean isHaveInvited() {
        return UserSession.getInstance().isHaveInvited();
    }

    /**
     * Marks the account offline and persists it rather than deleting it, so the stored account
     * data stays in preferences.
     */
    public void logout() {
        UserSession.getInstance().logout();
    }

    public boolean isFirstLogin() {
        return UserSession.getInstance().isFirstLogin();
    }
}
