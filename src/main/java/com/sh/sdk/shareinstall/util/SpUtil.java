package com.sh.sdk.shareinstall.util;

import android.content.Context;

import com.xm.business.common.storage.preference.AppPreferences;

/**
 * 功能：SDK 的本地存储，与应用共用同一个偏好文件
 */
public class SpUtil extends AppPreferences {

    private static final SpUtil instance = new SpUtil();

    public static SpUtil getInstance() {
        return instance;
    }

    /**
     * The context is not used. Every read goes through the shared instance.
     */
    public static String getString(Context context, String key, String defValue) {
        return instance.getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return instance.getBoolean(key, defValue);
    }

    /**
     * 按值的类型保存 String、Boolean、Integer 或 Long，其他类型按字符串保存。
     */
    public static void put(Context context, String key, Object value) {
        // Integer and Long are stored as different types, so a value must be read back with the
        // matching getter. Any other type, such as Float, is stored as its String form.
        if (value instanceof Boolean) {
            instance.put(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            instance.put(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            instance.put(key, ((Long) value).longValue());
        } else {
            instance.put(key, value == null ? null : String.valueOf(value));
        }
    }
}
