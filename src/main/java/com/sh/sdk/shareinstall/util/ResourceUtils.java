package com.sh.sdk.shareinstall.util;

import android.content.Context;

/**
 * 功能：按名称查找应用资源 id，找不到时为 0
 */
public class ResourceUtils {

    public static int getMipmapId(Context context, String name) {
        return getId(context, name, "mipmap");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier also returns 0 when the name is not found, so callers must check for 0
        // whatever the cause.
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
