/*
 * Opens CommonH5Activity with the url passed as the "url" extra. A non-activity context, such as
 * the application context, gets FLAG_ACTIVITY_NEW_TASK, which Android requires to start an
 * activity from outside an activity.
 */
package com.xm.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xm.busniess.nativeh5.view.activity.CommonH5Activity;

/**
 * description : H5启动器
 */
public class H5Launcher {

    /**
     * 打开H5
     */
    public static void openH5(Context context, String url) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
