/*
 * Looks up string and color resources by id through the application context held by
 * AppContextHolder.
 */
package com.xm.business.util;

import com.xm.AppContextHolder;

public class ResourceUtil {
    public static String getString(int id) {
        return AppContextHolder.getContext().getResources().getString(id);
    }

    public static int getColor(int id) {
        return AppContextHolder.getContext().getResources().getColor(id);
    }
}
