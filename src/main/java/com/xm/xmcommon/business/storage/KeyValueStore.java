package com.xm.xmcommon.business.storage;

import com.xm.business.common.storage.preference.AppPreferences;

/**
 * SDK 的键值存储，与应用共用同一个偏好文件
 */
public class KeyValueStore extends AppPreferences {

    /**
     * Eager singleton. The private constructor keeps every caller on this one instance.
     */
    private static final KeyValueStore instance = new KeyValueStore();

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return instance;
    }
}
