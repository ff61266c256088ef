package com.xm.xmuser.manager;

import com.xm.business.common.storage.preference.AppPreferences;

/**
 * The user SDK's store; it shares the app's one preference file.
 */
public class PreferenceStore extends AppPreferences {

    /**
     * This shares the file with KeyValueStore, so keys in both stores must not collide.
     */
    private static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }
}
