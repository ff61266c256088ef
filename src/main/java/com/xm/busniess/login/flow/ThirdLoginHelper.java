/*
 * Runs a WeChat or QQ authorization for a bridge call and binds the authorized identity to the
 * signed-in account, answering the CompletionHandler once. login shows a loading dialog and
 * attaches an AuthCallback to the chosen platform. On authorization success the callback calls
 * LoginRequester.bindThirdAccount, and only that call's answer dismisses the dialog and completes
 * or fails the handler. An authorization failure dismisses the dialog and fails at once.
 */
package com.xm.busniess.login.flow;

import android.app.Activity;
import android.text.TextUtils;

import com.drarelin.dfj.R;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.common.dialog.LoadingDialog;
import com.xm.business.common.dialog.ToastDialogs;
import com.xm.business.util.ResourceUtil;
import com.xm.busniess.login.request.LoginRequester;
import com.xm.busniess.nativeh5.dsbridge.CompletionHandler;
import com.xm.busniess.thirdplatform.bean.ThirdAuthorizeUserInfo;
import com.xm.busniess.thirdplatform.callback.ThirdLoginCallback;
import com.xm.busniess.thirdplatform.login.QQLogin;
import com.xm.busniess.thirdplatform.login.WeChatLogin;
import com.xm.xmuser.api.Callbacks;

/**
 * Singleton that runs a third-party authorization and then binds the authorized account to the
 * current one. The activity and its loading dialog are kept across calls, so only one flow at a time
 * is expected.
 */
public class ThirdLoginHelper {
    private static ThirdLoginHelper instance;
    /**
     * One requester is made with the singleton and reused by every flow.
     */
    private LoginRequester loginRequester;
    private Activity activity;
    private LoadingDialog loadingDialog;

    private ThirdLoginHelper() {
        loginRequester = new LoginRequester();
    }

    public static ThirdLoginHelper getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginHelper.class) {
                if (instance == null) {
                    instance = new ThirdLoginHelper();
                }
            }
        }
        return instance;
    }

    public void login(Activity activity, int action, CompletionHandler callback) {
        // The cached dialog was built for the old activity, so it is dropped here and rebuilt for
        // this one.
        if (this.activity != activity) {
            loadingDialog = null;
        }
        this.activity = activity;
        showLoading();
        AuthCallback listener = new AuthCallback(callback);
        // Action 2 is WeChat and 3 is QQ. Any other value attaches nothing, so no answer reaches
        // the handler and this class does not dismiss the dialog shown above.
        switch (action) {
            case 2:
                WeChatLogin.getInstance().attach(this.activity, listener);
                break;
            case 3:
                QQLogin.getInstance().attach(this.activity, listener);
                break;
        }
    }

    /**
     * The dialog is created from the activity passed in and made anew when login is called with
     * a different activity.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ToastDialogs.createNormal(activity);
        }
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never built or is already dismissed.
     */
    private void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Carries the handler of one login call. The dialog and activity it uses are the helper's
     * shared fields, so they belong to the latest call.
     */
    private class AuthCallback implements ThirdLoginCallback {
        private CompletionHandler callback;
        public AuthCallback(CompletionHandler callback) {
            this.callback = callback;
        }

        /**
         * Authorization alone does not finish the flow. The loading dialog stays up until
         * bindThirdAccount answers.
         */
        @Override
        public void onSuccess(ThirdAuthorizeUserInfo userInfo) {
            loginRequester.bindThirdAccount(activity, userInfo, new Callbacks.OperationCallback() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    // Shows the success toast first, then calls complete() with no result payload.
                    ToastHelper.showLong(ResourceUtil.getString(R.string.bl));
                    if (callback != null) {
                        callback.complete();
                    }
                }

                @Override
                public void onError(String code, String message) {
                    hideLoading();
                    // An empty error message shows no toast, but the handler is still failed.
                    if (!TextUtils.isEmpty(message)) {
                        ToastHelper.showLong(message);
                    }
                    if (callback != null) {
                        callback.faile();
                    }
                }
            });
        }

        @Override
        public void onFailure(int errCode, int action, String errMsg) {
            // Both a cancel and an error from the platform arrive here. errCode and errMsg are
            // ignored, and the handler just fails.
            hideLoading();
            if (callback != null) {
                callback.faile();
            }
        }
    }
}
