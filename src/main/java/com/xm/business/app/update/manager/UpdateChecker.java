/*
 * Asks the server whether a newer app version exists and hands any update data to UpdateManager. A
 * lazily created singleton posts the login token and parses the reply into CheckInfo. When there
 * is nothing to update or the request fails, it calls the listener's onConfirm so the caller can
 * carry on. In manual mode (entryMode 1) it also shows a cancelable loading dialog and tells the
 * user when the app is already current.
 */
package com.xm.business.app.update.manager;

import android.content.Context;

import com.xm.ApiUrls;
import com.xm.business.R;
import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.business.app.update.bean.CheckInfo;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.common.dialog.LoadingDialog;
import com.xm.business.common.dialog.ToastDialogs;
import com.xm.xmcommon.util.JsonUtils;
import com.xm.xmuser.XMUserSdk;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {
    private static UpdateChecker instance;
    /**
     * Created only for manual checks, and both response paths dismiss it when it is set.
     */
    private LoadingDialog progressDialog;

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(final Context context, final UpdateManager.Listener listener) {
        // Automatic check: entryMode 0 shows no loading dialog and no up-to-date toast.
        checkUpdate(context, 0, listener);
    }

    // entryMode 为1时表示手动检查更新
    public void checkUpdate(final Context context, final int entryMode, final UpdateManager.Listener listener) {
        if (entryMode == 1) {
            progressDialog = ToastDialogs.createCancelableWithMessage(context, context.getString(R.string.up_version_get_latest_version_info));
            progressDialog.show();
        }

        Map<String, String> maps = new HashMap<>();
        maps.put("lt",XMUserSdk.getInstance().getLoginToken());
        HttpRequest.post(ApiUrls.ANDROID_UPDATE_URL, maps, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    CheckInfo checkInfo = JsonUtils.fromJson(result, CheckInfo.class);
                    // A null parse, a non-zero code or empty data all count as no update.
                    if (checkInfo == null || checkInfo.getCode() != 0 || checkInfo.getData() == null) {
                        if (entryMode == 1) {
                            ToastHelper.showShortResource(R.string.up_version_is_latest);
                        }
                        // Codes -1001 and -1004 also log the user out before the listener is told
                        // to continue.
                        if(checkInfo != null && ((-1001 == checkInfo.getCode()) || (-1004 == checkInfo.getCode()))) {
                            XMUserSdk.getInstance().logout();
                        }
                        if (null != listener) {
                            listener.onConfirm();
                        }
                        return;
                    }
                    UpdateManager.getInstance().startUpdate(context, checkInfo.getData(), entryMode, listener);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errMessage) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        });
    }
}
