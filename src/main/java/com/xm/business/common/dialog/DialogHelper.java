/*
 * Factory methods that build a CommonDialog, set its title and wire its two buttons. Each click
 * first dismisses the dialog and then runs a follow-up action. None of them calls show(). The
 * caller receives the built dialog and must show it.
 */
package com.xm.business.common.dialog;

import android.content.Context;

import com.xm.business.R;
import com.xm.business.util.ResourceUtil;
import com.xm.xmuser.XMUserSdk;

public class DialogHelper {

    /**
     * The close icon cancels and the right button confirms, and a null callback just dismisses.
     * The dialog stays cancelable, and a dismissal by the back key reaches neither callback
     * method.
     */
    public static CommonDialog showConfirm(Context context, String title, final DialogCallback callback) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.build()
                .setTitle(title)
                .setDialogListener(new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onCloseClick() {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        return dialog;
    }

    /**
     * Not cancelable by the back key or by an outside touch, and the close icon is forced visible.
     * The mapping is the reverse of showConfirm: the close icon calls onConfirm and the right
     * button calls onCancel.
     */
    public static CommonDialog showConfirmWithoutCancel(Context context, String title, final DialogCallback callback) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.build()
                .setCancelable(false)
                .setTitle(title)
                .setCloseVisible(true)
                .setDialogListener(new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onCloseClick() {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        return dialog;
    }

    /**
     * A non-cancelable notice titled with the login_info_invalid string. The close icon only
     * dismisses, while the right button dismisses and then logs the user out through XMUserSdk.
     */
    public static CommonDialog showLoginInvalid(Context context) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.build()
                .setCancelable(false)
                .setTitle(ResourceUtil.getString(R.string.login_info_invalid))
                .setDialogListener(new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onCloseClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        XMUserSdk.getInstance().logout();
                    }
                });
        return dialog;
    }

    /**
     * Receives the outcome after the dialog has already been dismissed.
     */
    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }
}
