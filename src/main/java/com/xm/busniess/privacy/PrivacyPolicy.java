/*
 * Runs the startup privacy flow through static state. The flow first checks a stored agreement
 * flag. If agreement is already stored, it goes straight to runtime permissions. Otherwise it
 * shows a policy dialog. Confirming stores agreement, notifies the common SDK and requests
 * permissions. Declining opens an exit dialog that either reopens the policy or ends the process.
 * Only one callback is held at a time, and each start call replaces it.
 */
package com.xm.busniess.privacy;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.drarelin.dfj.R;
import com.xm.business.common.permission.PermissionUtils;
import com.xm.business.common.storage.preference.PreferenceHelper;
import com.xm.business.util.ThreadUtils;
import com.xm.busniess.dialog.PolicyConfirmDialog;
import com.xm.busniess.dialog.PolicyDialog;
import com.xm.xmcommon.XmCommonSdk;

import java.util.List;

public class PrivacyPolicy {
    /**
     * Set to true while a policy dialog is shown or a permission request is out; cleared only when
     * nothing is missing.
     */
    public static boolean permissionPending = false;
    private static PrivacyCallback callback;

    public static void start(Activity activity, PrivacyCallback cb) {
        callback = cb;

        boolean agreed = PreferenceHelper.getInstance().getBoolean("agree_privacy_policy", false);
        if (agreed) {
            requestPermissions(activity);
        } else {
            showPolicyDialog(activity);
        }
    }

    private static void requestPermissions(Activity activity) {
        List<String> missing = PermissionUtils.getMissingPermissions(activity);
        // A null or empty list counts as all permissions granted, and the callback fires at once.
        if (missing == null || missing.isEmpty()) {
            permissionPending = false;
            if (callback != null) callback.onComplete();
            return;
        }

        permissionPending = true;
        String[] permissions = new String[missing.size()];
        missing.toArray(permissions);
        // The result arrives in the Activity's onRequestPermissionsResult under request code 1000;
        // the callback is not called on this path.
        ActivityCompat.requestPermissions(activity, permissions, 1000);
    }

    private static void showPolicyDialog(Activity activity) {
        PolicyDialog dialog = new PolicyDialog(activity, R.style.h7);
        dialog.setListener(new PolicyDialog.PolicyListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                PreferenceHelper.getInstance().putBoolean("agree_privacy_policy", true);
                // The common SDK is told the app is in the foreground only after agreement is
                // stored.
                XmCommonSdk.getInstance().onForeground(activity.getApplicationContext());
                requestPermissions(activity);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                showExitDialog(activity);
            }

            @Override
            public void onShow() {
                permissionPending = true;
            }
        });

        // Showing is posted 300ms later on the main thread, and a failure such as a finishing
        // Activity is only printed.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    private static void showExitDialog(Activity activity) {
        PolicyConfirmDialog dialog = new PolicyConfirmDialog(activity, R.style.h7);
        dialog.setListener(new PolicyConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                showPolicyDialog(activity);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                // Declining twice ends the whole process with status 0, so the callback is never
                // called.
                System.exit(0);
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PrivacyCallback {
        void onComplete();
    }
}
