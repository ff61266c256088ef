package com.xm.business.util;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

    /**
     * A null activity counts as gone (true), so callers never build UI on it. isDestroyed is
     * checked only on API 17 and up.
     */
    public static boolean isFinishedOrDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
