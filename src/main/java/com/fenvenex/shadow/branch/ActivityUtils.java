package com.fenvenex.shadow.branch;

import android.app.Activity;

/**
 * A material is only shown in an Activity that is still alive.
 */
class ActivityUtils {
    /**
     * A null Activity counts as not alive, so callers need no separate null check.
     */
    static boolean isAlive(Activity activity) {
        return activity != null && !com.xm.business.util.ActivityUtils.isFinishedOrDestroyed(activity);
    }
}
