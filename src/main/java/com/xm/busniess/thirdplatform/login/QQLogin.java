package com.xm.busniess.thirdplatform.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.xm.busniess.thirdplatform.callback.ThirdLoginCallback;

/**
 * QQ authorization. QQ's sign-in SDK is not part of this app, so attach answers the callback with a
 * failure: "not installed" without the QQ app, "failed" with it.
 */
public class QQLogin {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static QQLogin instance;

    private QQLogin() {
    }

    public static QQLogin getInstance() {
        if (instance == null) {
            synchronized (QQLogin.class) {
                if (instance == null) {
                    instance = new QQLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Sign-in through the QQ app needs the QQ app installed.
     */
    public boolean isSsoSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void attach(Activity activity, ThirdLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(2, 3, isSsoSupported(activity) ? "QQ登录失败" : "未安装QQ");
        }
    }
}
