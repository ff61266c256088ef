/*
 * Signs the user in with a WeChat or QQ identity and reports the outcome to a LoginListener, with
 * no loading UI of its own. login stores the listener and activity in singleton fields and
 * attaches a ManagerAuthListener. After authorization the flow either binds the identity to the
 * current default user or logs in with it. A "96" error from the login asks the user through a
 * dialog and can retry with the re-register flag set. Each login call replaces the stored listener
 * and activity, so results of an earlier call go to the latest listener.
 */
package com.xm.busniess.login.flow;

import android.app.Activity;
import android.text.TextUtils;

import com.drarelin.dfj.R;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.common.dialog.DialogHelper;
import com.xm.business.util.ActivityUtils;
import com.xm.business.util.ResourceUtil;
import com.xm.busniess.login.listener.LoginListener;
import com.xm.busniess.login.request.LoginRequester;
import com.xm.busniess.thirdplatform.bean.ThirdAuthorizeUserInfo;
import com.xm.busniess.thirdplatform.callback.ThirdLoginCallback;
import com.xm.busniess.thirdplatform.login.QQLogin;
import com.xm.busniess.thirdplatform.login.WeChatLogin;
import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.api.Callbacks;

public class ThirdLoginManager {
    private static ThirdLoginManager instance;
    private LoginRequester loginRequester;
    private LoginListener listener;
    /**
     * Used for binding and as the host of the code "96" dialog. It is checked for being finished
     * or destroyed before that dialog is shown.
     */
    private Activity activity;

    private ThirdLoginManager() {
        loginRequester = new LoginRequester();
    }

    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager();
                }
            }
        }
        return instance;
    }

    public void login(Activity activity, int action, LoginListener listener) {
        this.listener = listener;
        this.activity = activity;
        ManagerAuthListener authListener = new ManagerAuthListener();
        // Action 2 is WeChat and 3 is QQ. Any other value attaches nothing, and the listener is
        // never called.
        switch (action) {
            case 2:
                WeChatLogin.getInstance().attach(activity, authListener);
                break;
            case 3:
                QQLogin.getInstance().attach(activity, authListener);
                break;
        }
    }

    private class ManagerAuthListener implements ThirdLoginCallback {
        @Override
        public void onSuccess(ThirdAuthorizeUserInfo userInfo) {
            // Only the default user first checks whether this identity already has an account.
            // Anyone else logs in with it straight away.
            if (XMUserSdk.getInstance().isDefaultUser()) {
                loginRequester.checkThirdAccountExists(userInfo, new Callbacks.StatusCallback() {
                    @Override
                    public void onSuccess() {
                        bindThirdAccount(userInfo);
                    }

                    // Cancel from the check means the identity already has an account, so it is
                    // logged in to instead of bound.
                    @Override
                    public void onCancel() {
                        loginWithThirdAccount(userInfo);
                    }

                    @Override
                    public void onError(String code, String message) {
                        // Errors from the existence check pass their message on without a toast,
                        // unlike bind errors.
                        if (listener != null) {
                            listener.onLoginFailed(message);
                        }
                    }
                });
            } else {
                loginWithThirdAccount(userInfo);
            }
        }

        /**
         * A cancel (errCode 1) hands on an empty message; an error its message, or the generic
         * failure text when it has none.
         */
        @Override
        public void onFailure(int errCode, int action, String errMsg) {
            if (listener != null) {
                listener.onLoginFailed(errCode == 1 ? ""
                        : TextUtils.isEmpty(errMsg) ? ResourceUtil.getString(R.string.f5) : errMsg);
            }
        }
    }

    /**
     * Called only after the existence check succeeds for a default user. A successful bind counts
     * as a successful login.
     */
    private void bindThirdAccount(ThirdAuthorizeUserInfo userInfo) {
        loginRequester.bindThirdAccount(activity, userInfo, new Callbacks.OperationCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }

            @Override
            public void onError(String code, String message) {
                // Bind errors show a toast when there is a message, then pass the same message,
                // possibly empty, to the listener.
                if (!TextUtils.isEmpty(message)) {
                    ToastHelper.showLong(message);
                }
                if (listener != null) {
                    listener.onLoginFailed(message);
                }
            }
        });
    }

    /**
     * Recursive: on a code "96" error the user may retry with the re-register flag set, which
     * calls this again with the same userInfo.
     */
    private void loginWithThirdAccount(final ThirdAuthorizeUserInfo userInfo) {
        loginRequester.loginWithThirdAccount(userInfo, new Callbacks.ErrorCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }

            @Override
            public void onError(String code, String message) {
                if ("96".equals(code)) {
                    // With code "96" and a finished or destroyed activity, this returns without
                    // showing a dialog or calling the listener.
                    if (ActivityUtils.isFinishedOrDestroyed(activity)) {
                        return;
                    }
                    DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Confirm ends the flow with an empty failure message.
                            if (listener != null) {
                                listener.onLoginFailed("");
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancel sets re-register to "1" on the shared userInfo and retries,
                            // so the next request carries the flag. A further "96" shows the
                            // dialog again.
                            userInfo.setReRegister("1");
                            loginWithThirdAccount(userInfo);
                        }
                    };
                    DialogHelper.showConfirmWithoutCancel(activity, message, callback).show();
                } else {
                    if (listener != null) {
                        // Any other code passes the message straight to the listener with no
                        // toast.
                        listener.onLoginFailed(message);
                    }
                }
            }
        });
    }
}
