package com.xm.business.util;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {

    public static void startActivity(Activity activity, Class<?> clazz) {
        // A null activity is ignored; clazz is not checked.
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, clazz));
    }
}
