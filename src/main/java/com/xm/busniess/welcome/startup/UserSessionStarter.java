package com.xm.busniess.welcome.startup;

import android.content.Context;

import com.drarelin.dfj.R;
import com.xm.business.common.ijk.util.IjkLibraryLoader;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.util.ResourceUtil;
import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.api.Callbacks;

/**
 * description : 用户会话启动
 */
public class UserSessionStarter {

    /**
     * 初始化 ijk，并请求游客登录，失败时弹出提示。
     */
    public static void initUser(Context context) {
        // Loads the ijk library asynchronously and requests a visitor login. Only onError
        // reacts, by showing a toast.
        IjkLibraryLoader.initAsync(context);
        XMUserSdk.getInstance().requestVisitorLogin(new Callbacks.StateCallback() {
            @Override
            public void onError(String code, String msg) {
                ToastHelper.showLong(ResourceUtil.getString(R.string.cm));
            }

            @Override
            public void onStateChanged(boolean state) {
            }
        });
    }
}
