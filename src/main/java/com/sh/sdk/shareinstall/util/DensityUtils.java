package com.sh.sdk.shareinstall.util;

import android.content.Context;

/**
 * 功能：dp 与 px 转换
 */
public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 5dp at density 1.5 is 7.5, which becomes 8.
        return (int) (dp * density + 0.5f);
    }
}
