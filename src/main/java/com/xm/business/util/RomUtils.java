/*
 * Guesses the vendor ROM from vendor-specific system properties. Each check reads the property
 * either through android.os.SystemProperties, reached by reflection, or by parsing build.prop in
 * the directory FileUtils.getRootDirectory returns, choosing by API level. Any failure is caught
 * and counts as not that ROM.
 */
package com.xm.business.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 判断rom类型
 */

public class RomUtils {

    public static boolean isMiui() {
        // Either source suffices. API 25 is the boundary: hasBuildProp reads the file only below
        // 25, so on 25 itself MIUI is found only through the reflective lookup, while the other
        // checks read the file up to and including 25.
        return hasBuildProp("ro.miui.ui.version.code", "ro.miui.ui.version.name", "ro.miui.internal.storage")
                || !isSystemPropertyEmpty("ro.miui.ui.version.name");
    }

    public static boolean isOppo() {
        boolean isOppo;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // Above API 25 the property must be non-empty; the file branch only needs the key
            // present, even with an empty value.
            isOppo = !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom", ""));
        } else {
            Properties prop = new Properties();
            try {
                prop.load(new FileInputStream(new File(FileUtils.getRootDirectory(), "build.prop")));
                isOppo = prop.getProperty("ro.build.version.opporom", null) != null;
            } catch (Exception e) {
                e.printStackTrace();
                isOppo = false;
            }
        }
        return isOppo;
    }


    public static boolean isEmui() {
        boolean isEmui;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            isEmui = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""));
        } else {
            Properties prop = new Properties();
            try {
                prop.load(new FileInputStream(new File(FileUtils.getRootDirectory(), "build.prop")));
                isEmui = prop.getProperty("ro.build.version.emui", null) != null;
            } catch (Exception e) {
                e.printStackTrace();
                isEmui = false;
            }
        }
        return isEmui;

    }

    public static boolean isVivo() {
        boolean isVivo;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            isVivo = !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version", ""));
        } else {
            Properties prop = new Properties();
            try {
                prop.load(new FileInputStream(new File(FileUtils.getRootDirectory(), "build.prop")));
                isVivo = prop.getProperty("ro.vivo.os.version", null) != null;
            } catch (Exception e) {
                e.printStackTrace();
                isVivo = false;
            }
        }
        return isVivo;
    }

    //反射调用属性方法
    private static String getSystemProperty(String propertyName, String defaultValue) {
        String property;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method getStringMethod = clz.getMethod("get", new Class<?>[]{String.class, String.class});
            // get is static, so the class passed as receiver is ignored; a missing class, missing
            // method or failed call yields defaultValue.
            property = (String) getStringMethod.invoke(clz, propertyName, defaultValue);
        } catch (Exception e) {
            property = defaultValue;
        }
        return property;
    }

    private static boolean hasBuildProp(String... propertyNames) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            try {
                Properties prop = new Properties();
                prop.load(new FileInputStream(new File(FileUtils.getRootDirectory(), "build.prop")));
                for (String propName : propertyNames) {
                    // Stops at the first listed name present in the file, whatever its value.
                    if (prop.getProperty(propName, null) != null) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 通过反射调用，否则编译无法通过
    private static boolean isSystemPropertyEmpty(String key) {
        boolean empty;
        try {
            Class<?>[] typeArgs = new Class<?>[1];
            typeArgs[0] = String.class;
            Object[] valueArgs = new Object[1];
            valueArgs[0] = key;
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            // Uses the one-argument get; when the call fails the property counts as empty, so
            // isMiui then rests on hasBuildProp alone.
            Object obj = spClz.getDeclaredMethod("get", typeArgs).invoke(spClz, valueArgs);
            empty = TextUtils.isEmpty((String) obj);
        } catch (Exception e) {
            e.printStackTrace();
            empty = true;
        }
        return empty;
    }



}
