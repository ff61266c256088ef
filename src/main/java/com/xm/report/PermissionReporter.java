package com.xm.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xm.xmcommon.core.SdkState;
import com.xm.xmcommon.urls.ApiUrls;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限上报：应用声明的每个权限是否已授予 ("1"/"0")
 */
public class PermissionReporter {

    public static void reportPermissions() {
        if (!ReportUploader.canReport()) {
            return;
        }
        Context context = SdkState.getAppContext();
        JSONObject permissions = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    permissions.put(permission, granted ? "1" : "0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("permissions", permissions.toString());
        ReportUploader.post(ApiUrls.getPowerReportUrl(), params, null);
    }
}
