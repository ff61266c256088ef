package com.xm.business.util;

import com.xm.AppContextHolder;

public class ResourceUtil {
    /**
     * Both helpers read from the application-wide context held by AppContextHolder, not from any
     * activity.
     */
    public static String getString(int id) {
        return getString2(id);
    }

    public static String getString2(int id) {
        return AppContextHolder.getContext().getResources().getString(id);
    }

    public static int getColor2(int id) {
        return AppContextHolder.getContext().getResources().getColor(id);
    }
}
