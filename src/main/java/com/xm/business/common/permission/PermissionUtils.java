package com.xm.business.common.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 清单中申请的运行时权限里尚未授予的部分
     */
    public static List<String> getMissingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            // With GET_PERMISSIONS, requestedPermissions is filled in, and it is null when the
            // manifest requests none.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return missing;
            }
            for (String permission : info.requestedPermissions) {
                if (isRuntimePermission(pm, permission)
                        && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (Exception e) {
            // On any failure, the permissions collected so far are returned, possibly as an empty
            // list.
            e.printStackTrace();
        }
        return missing;
    }

    private static boolean isRuntimePermission(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // Only the base protection level is compared, and flag bits outside
            // PROTECTION_MASK_BASE are ignored. A dangerous permission with extra flags still
            // counts.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (Exception e) {
            // When getPermissionInfo throws for an unknown permission, it is not treated as a
            // runtime permission.
            return false;
        }
    }

    /**
     * 是否全部授予；空结果（申请被打断）算未授予
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
