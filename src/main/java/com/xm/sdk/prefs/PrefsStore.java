package com.xm.sdk.prefs;

import com.xm.business.common.storage.preference.AppPreferences;

/**
 * 统计 SDK 的偏好存储，与应用共用同一个偏好文件
 */
public class PrefsStore extends AppPreferences {

    /**
     * Created when the class loads. The private constructor keeps this the only instance.
     */
    private static final PrefsStore instance = new PrefsStore();

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        return instance;
    }
}
