/*
 * Sends a single push-notice log entry. reportNotice gathers device and app identifiers, the push
 * fields passed in and whether the notification channel is enabled. It then merges the shared
 * common parameters and posts the map to a fixed log URL. Nothing is returned, and the reply is
 * ignored.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.SdkConfig;
import com.sh.sdk.shareinstall.net.http.HttpUtil;
import com.sh.sdk.shareinstall.net.http.callback.HttpCallback;
import com.sh.sdk.shareinstall.util.CommonParams;
import com.sh.sdk.shareinstall.util.DeviceUtil;
import com.sh.sdk.shareinstall.util.NotificationFactory;
import com.sh.sdk.shareinstall.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class NoticeReporter {

    public static void reportNotice(Context context,
                                    String pushType,
                                    String pushUrl,
                                    String pushTime,
                                    String generalTaskId,
                                    String taskId,
                                    String reportType,
                                    String touchType) {
        final String imei = DeviceUtil.getDeviceId(context);
        String qid = SpUtil.getString(context, "share_install_qid", "");
        // When no qid is stored yet, one is made from "gf" plus the last six digits of the current
        // millisecond time and saved, so later calls find it; a time ending in 654321 gives
        // "gf654321".
        if (TextUtils.isEmpty(qid)) {
            final String time = String.valueOf(System.currentTimeMillis());
            qid = "gf";
            // The length check keeps substring from throwing on a time string shorter than six
            // characters.
            if (!TextUtils.isEmpty(time) && time.length() >= 6) {
                qid += time.substring(time.length() - 6);
            }
            SpUtil.put(context, "share_install_qid", qid);
        }
        // softname and hostpackage both take the package name of the given context.
        final String softname = context.getPackageName();
        final String version = DeviceUtil.getVersionName(context);
        final String os = "Android " + DeviceUtil.getOsVersion();
        final String hostpackage = context.getPackageName();
        final String hostappkey = SdkConfig.getInstance().getAppKey();

        Map<String,String> map = new HashMap<>();
        map.put("apptypeid", "si");
        map.put("imei", imei);
        map.put("softname", softname);
        map.put("softtype", "si");
        map.put("ver", version);
        map.put("os", os);
        map.put("pushtype", pushType);
        map.put("pushurl", pushUrl);
        map.put("pushtime", pushTime);
        map.put("generaltaskid", generalTaskId);
        map.put("taskid", taskId);
        map.put("reporttype", reportType);
        map.put("touchtype", touchType);
        map.put("hostpackage", hostpackage);
        map.put("hostappkey", hostappkey);
        // "1" when the notification channel check passes, otherwise "0".
        map.put("switchstatus", NotificationFactory.isEnabled(context, NotificationFactory.CHANNEL_ID) ? "1" : "0");
        map.put("province", "");
        map.put("city", "");
        map.put("country", "");

        // Merged last, so any key the common parameters share with the map above replaces the
        // earlier value.
        map.putAll(CommonParams.getParams(context));

        // Both callbacks are empty, so success and failure alike are dropped, with no retry.
        HttpUtil.request("https://statlog.example/log/noticeup", map, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

}
