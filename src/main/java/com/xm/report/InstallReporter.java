package com.xm.report;

import com.xm.xmcommon.business.http.HttpCallback;
import com.xm.xmcommon.business.shareIntall.ShareInstallListener;
import com.xm.xmcommon.core.SdkState;
import com.xm.xmcommon.urls.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * 安装上报：每次安装上报一次成功即可；again 为 true 时 (有了更多设备信息) 再报一次
 */
public class InstallReporter {

    public static void reportInstall(final boolean again) {
        if (!ReportUploader.canReport()) {
            return;
        }
        if (!again && SdkState.getLastInstallTime() > 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("again", again ? "1" : "0");
        params.put("firstopen", SdkState.isFirstOpen() ? "1" : "0");
        params.put("installdate", SdkState.getInstallDate() == null ? "" : SdkState.getInstallDate());
        ReportUploader.post(ApiUrls.getInstallUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                SdkState.saveLastInstallTime();
            }

            @Override
            public void onFailure(String message) {
                // 下次启动再报
            }
        });
    }

    public static void reportShareInstall(String coopType, String activityId, ShareInstallListener.InstallInfo info) {
        if (!ReportUploader.canReport()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("coop_type", coopType == null ? "" : coopType);
        params.put("activity_id", activityId == null ? "" : activityId);
        params.put("installid", info == null || info.getInstallId() == null ? "" : info.getInstallId());
        ReportUploader.post(ApiUrls.getShareInstallUrl(), params, null);
    }
}
