/*
 * Rate-limits actions with one timestamp shared by every caller.
 */
package com.xm.business.util;

/**
 * 点击检查
 */

public class ClickUtils {
    private static long lastClickTime;

    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    public static synchronized boolean checkClickInterval() {
        long curClickTime = System.currentTimeMillis();
        // Accepts at t=0, rejects at 800 without moving the timestamp, accepts at 1001; a negative
        // gap from a clock set back also passes.
        if ((curClickTime - lastClickTime >= 0)
                && (curClickTime - lastClickTime <= MIN_CLICK_DELAY_TIME)) {
            return false;
        }
        lastClickTime = curClickTime;
        return true;
    }
}
