/*
 * Reports online time. The constructor keeps a Context, and reportOnline builds a map of the app
 * key, the "v" field fixed at "1.2.3", the device id, OS details, the online time and the channel,
 * with the location and button fields sent empty. It then posts the map to a fixed log URL.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;

import com.sh.sdk.shareinstall.net.http.HttpUtil;
import com.sh.sdk.shareinstall.net.http.callback.HttpCallback;
import com.sh.sdk.shareinstall.util.CommonParams;
import com.sh.sdk.shareinstall.util.DeviceUtil;

import java.util.HashMap;

public class OnlineReporter {

    private Context context;

    public OnlineReporter(Context context) {
        this.context = context;
    }

    public void reportOnline(String appkey, String onlinetime, String channel) {

        HashMap<String,String> map = new HashMap<>();
        map.put("appkey", appkey);
        map.put("v", "1.2.3");
        map.put("ime", DeviceUtil.getDeviceId(context));
        map.put("os", "android");
        map.put("osver", DeviceUtil.getOsVersion());
        map.put("onlinetime", onlinetime);
        map.put("channel", channel);
        map.put("province", "");
        map.put("city", "");
        map.put("country", "");
        map.put("buttonid", "");
        map.put("buttonurl", "");

        // Common parameters go in last and override same-named keys; both callbacks are empty, so
        // the reply and any error are ignored.
        map.putAll(CommonParams.getParams(context));

        HttpUtil.request("https://statlog.example/log/online", map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(int type, String err) {

            }
        });
    }
}
