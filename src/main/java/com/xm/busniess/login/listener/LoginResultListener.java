package com.xm.busniess.login.listener;

/**
 * The login page's result listener, handed to ThirdLoginManager as a LoginListener.
 */
public abstract class LoginResultListener implements LoginListener {

    /**
     * Subclasses implement these; the LoginListener methods forward to them unchanged, msg
     * included.
     */
    public abstract void onSuccess();

    public abstract void onFailure(String msg);

    @Override
    public void onLoginSuccess() {
        onSuccess();
    }

    @Override
    public void onLoginFailed(String msg) {
        onFailure(msg);
    }
}
