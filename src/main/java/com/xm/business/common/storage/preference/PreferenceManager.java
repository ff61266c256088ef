package com.xm.business.common.storage.preference;

/**
 * 与 AppPreferences 同一个文件
 */
public class PreferenceManager extends AppPreferences {

    private static final PreferenceManager instance = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return instance;
    }
}
