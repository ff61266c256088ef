/*
 * Factory for preset LoadingDialog variants, all using the WeslyDialogNobg style. The plain
 * variant has the normal background, and the message variant has an oval background and a 17dp
 * icon. The two cancel-related methods build on these and then adjust back-key and outside-touch
 * cancellation.
 */
package com.xm.business.common.dialog;

import android.content.Context;

import com.xm.business.R;

public class ToastDialogs {

    public static LoadingDialog createNormal(Context context){
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.WeslyDialogNobg);
        loadingDialog.setContainerBackground(R.drawable.toast_normal_bg);
        return loadingDialog;
    }

    public static LoadingDialog createWithMessage(Context context, String message){
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.WeslyDialogNobg);
        loadingDialog.setMessage(message);
        loadingDialog.setContainerBackground(R.drawable.toast_oval_bg);
        loadingDialog.setIconSize();
        return loadingDialog;
    }

    public static LoadingDialog createCancelableWithMessage(Context context, String message){
        LoadingDialog cancelableDialog = createWithMessage(context, message);
        // The back key cancels, but touches outside the dialog do not.
        cancelableDialog.setCancelable(true);
        cancelableDialog.setCanceledOnTouchOutside(false);
        return cancelableDialog;
    }

    public static LoadingDialog createCancelable(Context context){
        LoadingDialog loadingDialog = createNormal(context);
        // Both back-key and outside-touch cancellation are turned off.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }
}
