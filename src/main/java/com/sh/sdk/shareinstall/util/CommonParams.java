package com.sh.sdk.shareinstall.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：每个上报都带的公共参数
 */
public class CommonParams {

    public static Map<String, String> getParams(Context context) {
        Map<String, String> map = new HashMap<>();
        // A null context gives an empty package name.
        map.put("pkg", context == null ? "" : context.getPackageName());
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        // Seconds, not milliseconds, e.g. 1700000000123 ms is sent as "1700000000".
        map.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }
}
