package com.xm.business.activity;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarHelper {

    /**
     * 开启或关闭透明状态栏
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window window = activity.getWindow();
        // Only the translucent-status bit changes. The other window flags are kept as they were.
        WindowManager.LayoutParams params = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            params.flags |= bits;
        } else {
            params.flags &= ~bits;
        }
        // The modified attributes take effect only when written back to the window.
        window.setAttributes(params);
    }
}
