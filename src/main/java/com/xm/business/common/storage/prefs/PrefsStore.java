package com.xm.business.common.storage.prefs;

import com.xm.business.common.storage.preference.AppPreferences;

/**
 * 与 AppPreferences 同一个文件
 */
public class PrefsStore extends AppPreferences {

    private static final PrefsStore instance = new PrefsStore();

    public static PrefsStore getInstance() {
        return instance;
    }
}
