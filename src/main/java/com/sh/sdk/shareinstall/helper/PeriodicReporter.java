package com.sh.sdk.shareinstall.helper;

import android.content.Context;

import com.sh.sdk.shareinstall.config.ShareConfig;
import com.sh.sdk.shareinstall.net.http.HttpUtil;
import com.sh.sdk.shareinstall.net.http.callback.HttpCallback;
import com.sh.sdk.shareinstall.util.CommonParams;
import com.sh.sdk.shareinstall.util.DeviceUtil;

import java.util.HashMap;

/**
 * 功能：定时心跳上报（PollScheduler 每 15 分钟调用一次）
 */
public class PeriodicReporter {

    private Context context;
    private String appKey;

    /**
     * context and appKey are fixed at construction, while channel is read from ShareConfig on each
     * report.
     */
    public PeriodicReporter(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public void report() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appkey", appKey);
        map.put("v", "1.2.3");
        map.put("ime", DeviceUtil.getDeviceId(context));
        map.put("os", "android");
        map.put("osver", DeviceUtil.getOsVersion());
        map.put("channel", ShareConfig.channel);
        // Unix seconds, e.g. 1700000000456 ms gives "1700000000".
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Common params go in last and overwrite any key above with the same name.
        map.putAll(CommonParams.getParams(context));

        // 结果不处理，失败不重试，等下一次定时
        HttpUtil.request("https://statlog.example/log/heartbeat", map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
