package com.xm.business.common.storage.preference;

import android.content.SharedPreferences;

import com.xm.AppContextHolder;

/**
 * 应用唯一的 SharedPreferences 文件。
 * <p>The app's other stores (PreferenceHelper, PrefsStore, KeyValueStore, KeyValueCache, ...) are thin
 * subclasses of this one, so every key lives in the same file.</p>
 */
public class AppPreferences {

    /**
     * Renaming this orphans every value saved through this class and all its subclasses.
     */
    private static final String FILE_NAME = "app_preferences";

    private static final AppPreferences instance = new AppPreferences();

    protected AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * The file is looked up on every call, not cached. Mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(FILE_NAME, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, but the new value can be read from memory at once.
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
