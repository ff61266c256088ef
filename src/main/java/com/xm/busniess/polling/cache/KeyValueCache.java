package com.xm.busniess.polling.cache;

import com.xm.business.common.storage.preference.AppPreferences;

/**
 * 轮询配置的持久缓存（接口返回、轮询间隔、校验域名、审核开关），与应用其余存储共用同一个文件。
 */
public class KeyValueCache extends AppPreferences {

    private static final KeyValueCache instance = new KeyValueCache();

    private KeyValueCache() {
    }

    public static KeyValueCache getInstance() {
        return instance;
    }
}
