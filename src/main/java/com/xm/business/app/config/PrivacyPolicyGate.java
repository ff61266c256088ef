package com.xm.business.app.config;

import com.xm.AppContextHolder;
import com.xm.business.common.permission.PermissionUtils;
import com.xm.business.common.storage.preference.PreferenceHelper;

import java.util.List;

public class PrivacyPolicyGate {

    /**
     * Set to true by UpdateManager after it shows an update dialog and never reset here, so later
     * checks in the same process return false.
     */
    public static boolean updateDialogShown = false;

    /**
     * True only when the user has agreed, no permission is missing and no update dialog has set
     * updateDialogShown in this process.
     */
    public static boolean canShowUpdateDialog() {
        return hasAgreedPolicy() && !hasMissingPermissions() && !updateDialogShown;
    }

    private static boolean hasAgreedPolicy() {
        return PreferenceHelper.getInstance().getBoolean("agree_privacy_policy", false);
    }

    private static boolean hasMissingPermissions() {
        List<String> missingPermissions = PermissionUtils.getMissingPermissions(AppContextHolder.getContext());
        return missingPermissions != null && !missingPermissions.isEmpty();
    }
}
