/*
 * Reports an install registration using the same kind of map the online report builds, without the
 * time and button fields. It records success: a reply whose decoded status is "1" sets the
 * sp_register flag through SpUtil.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;

import com.sh.sdk.shareinstall.net.http.HttpUtil;
import com.sh.sdk.shareinstall.net.http.callback.HttpCallback;
import com.sh.sdk.shareinstall.util.CommonParams;
import com.sh.sdk.shareinstall.util.DeviceUtil;
import com.sh.sdk.shareinstall.util.ResponseUtil;
import com.sh.sdk.shareinstall.util.SpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterReporter {

    private Context context;

    public RegisterReporter(Context context) {
        this.context = context;
    }

    public void reportRegister(String appkey, String channel) {

        HashMap<String,String> map = new HashMap<>();
        map.put("appkey", appkey);
        map.put("v", "1.2.3");
        map.put("ime", DeviceUtil.getDeviceId(context));
        map.put("os", "android");
        map.put("osver", DeviceUtil.getOsVersion());
        map.put("channel", channel);
        map.put("province", "");
        map.put("city", "");
        map.put("country", "");

        map.putAll(CommonParams.getParams(context));

        HttpUtil.request("https://statlog.example/log/register", map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The reply is decoded before JSON parsing; any decode or parse error is
                    // caught and printed, leaving sp_register unchanged.
                    String decryptResult = ResponseUtil.decode(response);
                    JSONObject json = new JSONObject(decryptResult);
                    // Only status "1" writes true; any other status, or a network failure, writes
                    // nothing, so an earlier true is never cleared here.
                    if ("1".equals(json.optString("status"))) {
                        SpUtil.put(context, "sp_register", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int type, String err) {

            }
        });
    }

}
