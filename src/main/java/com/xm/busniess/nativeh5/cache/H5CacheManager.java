package com.xm.busniess.nativeh5.cache;

import com.xm.business.common.storage.preference.AppPreferences;

/**
 * 页面与游戏的键值缓存（setCache/getCache/removeCache），存于应用的偏好文件
 */
public class H5CacheManager extends AppPreferences {

    private static final H5CacheManager instance = new H5CacheManager();

    public static H5CacheManager getInstance() {
        return instance;
    }

    /**
     * Same as getString. Keys share one file with every other AppPreferences subclass, so a page
     * key can overwrite an app setting of the same name.
     */
    public String get(String key, String defValue) {
        return getString(key, defValue);
    }
}
