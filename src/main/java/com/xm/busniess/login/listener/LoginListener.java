package com.xm.busniess.login.listener;

/**
 * Result of ThirdLoginManager.login. An empty message means the user left the authorization.
 */
public interface LoginListener {
    void onLoginSuccess();

    /**
     * Handle an empty msg apart from a real error, since it is not an error text.
     */
    void onLoginFailed(String msg);
}
