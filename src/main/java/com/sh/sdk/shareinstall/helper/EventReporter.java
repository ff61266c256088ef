package com.sh.sdk.shareinstall.helper;

import android.content.Context;

import com.sh.sdk.shareinstall.SdkConfig;
import com.sh.sdk.shareinstall.net.http.HttpUtil;
import com.sh.sdk.shareinstall.net.http.callback.HttpCallback;
import com.sh.sdk.shareinstall.util.CommonParams;
import com.sh.sdk.shareinstall.util.DeviceUtil;

import java.util.HashMap;

/**
 * 功能：一键登录事件上报。type 为运营商类型（"2" 移动，"3" 联通，"" 不区分），result "0" 成功 "1" 失败。
 */
public class EventReporter {

    /**
     * Missing result and errMsg become "", so every request carries the same keys.
     */
    public static void report(Context context, String type, String eventId) {
        report(context, type, eventId, "", "");
    }

    public static void report(Context context, String type, String eventId, String result) {
        report(context, type, eventId, result, "");
    }

    /**
     * 没有 Context 时不上报。结果不处理，失败不重试。
     */
    public static void report(Context context, String type, String eventId, String result, String errMsg) {
        if (context == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The appkey is read at call time. Reports sent before SdkConfig.init carry whatever
        // ShareConfig held then.
        map.put("appkey", SdkConfig.getInstance().getAppKey());
        map.put("v", "1.2.3");
        map.put("ime", DeviceUtil.getDeviceId(context));
        map.put("os", "android");
        map.put("osver", DeviceUtil.getOsVersion());
        map.put("type", type);
        map.put("eventid", eventId);
        map.put("result", result);
        map.put("errmsg", errMsg);
        // Common params go in last and overwrite any key above with the same name.
        map.putAll(CommonParams.getParams(context));

        HttpUtil.request("https://statlog.example/log/event", map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
