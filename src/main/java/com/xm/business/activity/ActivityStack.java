/*
 * Holds one process-wide list of Activity instances in push order, so the last element is the top.
 * push and remove ignore null and keep each instance at most once, and the query methods only read
 * the list.
 */
package com.xm.business.activity;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static List<Activity> activities = new ArrayList<>();

    public static void push(Activity activity) {
        // A repeated push of an instance already present is dropped and does not move it: after
        // push(A), push(B), push(A), top() still returns B.
        if (activity == null || activities.contains(activity)) {
            return;
        }
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        if (activity == null || !activities.contains(activity)) {
            return;
        }
        activities.remove(activity);
    }


    public static Activity top() {
        if (activities.size() == 0) {
            return null;
        }

        return activities.get(activities.size() - 1);
    }


    /**
     * 判断当前activity是否只有一个Activity
     */
    public static boolean isSingleActivity() {
        return activities.size() == 1;
    }


    /**
     * 判断栈中的activity中是否包含该activity
     */
    public static boolean containsActivity(String canonicalName) {
        // Matches by class, not instance: any listed activity whose class has this canonical name
        // counts, and an empty name gives false.
        if (!TextUtils.isEmpty(canonicalName) && null != activities) {
            for (Activity activity : activities) {
                if (canonicalName.equals(activity.getClass().getCanonicalName())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
