package com.xm.xmuser.manager;

import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.api.Callbacks;
import com.xm.xmuser.bean.RequestBeans;
import com.xm.xmuser.request.SessionRequest;

/**
 * Singleton owning one SessionRequest that is reused for every visitor login and username check.
 */
public class ConnectionManager {

    private SessionRequest client;
    private static ConnectionManager instance;

    private ConnectionManager() {
        client = new SessionRequest();
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a visitor login only when offline or on the default account (type 0); otherwise the
     * callback is never invoked.
     */
    public void requestVisitorLogin(final Callbacks.StateCallback callback) {
        // skipped while logged in with a non-default account
        if (!XMUserSdk.getInstance().isLoggedIn() || XMUserSdk.getInstance().isDefaultUser()) {
            // Wraps the caller's callback so a null callback is allowed and the result is simply
            // dropped.
            client.requestVisitorLogin(new Callbacks.StateCallback() {
                @Override
                public void onStateChanged(boolean state) {
                    if (callback != null) {
                        callback.onStateChanged(state);
                    }
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    if (callback != null) {
                        callback.onError(errCode, errMsg);
                    }
                }
            });
        }
    }

    /**
     * Passes the callback straight through, with no null check at this level.
     */
    public void checkUsernameExists(RequestBeans.UsernameParams bean, Callbacks.StatusCallback callback) {
        client.checkUsernameExists(bean, callback);
    }
}
