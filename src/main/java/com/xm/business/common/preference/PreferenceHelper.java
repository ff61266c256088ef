package com.xm.business.common.preference;

import com.xm.business.common.storage.preference.AppPreferences;

/**
 * 与 AppPreferences 同一个文件
 */
public class PreferenceHelper extends AppPreferences {

    private static final PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }
}
