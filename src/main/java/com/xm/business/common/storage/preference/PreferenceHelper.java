package com.xm.business.common.storage.preference;

/**
 * 与 AppPreferences 同一个文件
 */
public class PreferenceHelper extends AppPreferences {

    /**
     * This is a separate instance, yet it shares the prefs() lookup, so no state is split between
     * instances.
     */
    private static final PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }

    /**
     * It is identical to putLong and put(String, long), and all three write the same key.
     */
    public void setLong(String key, long value) {
        putLong(key, value);
    }
}
