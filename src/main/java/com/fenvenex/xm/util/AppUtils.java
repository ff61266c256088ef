package com.fenvenex.xm.util;

import android.content.Context;

import com.xm.business.util.NetworkUtils;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * 解析失败或为空时返回0
     */
    public static float toFloat(String value) {
        try {
            // Null input throws inside the try and also yields 0; "  " trims to empty and gives 0.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }
}
