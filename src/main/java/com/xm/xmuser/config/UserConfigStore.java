package com.xm.xmuser.config;

import com.xm.xmuser.api.UserSettings;

/**
 * Process-wide mutable statics; values persist until the next applyConfig with non-null settings.
 */
public class UserConfigStore {

    public static String appKey;
    public static String appId;
    public static String appSecret;
    public static String serverUrl;
    public static String clientId;
    public static String channel;
    public static String version, platform, deviceId;



    /**
     * Copies every field, so a null getter value on settings overwrites a previously stored one.
     */
    public static void applyConfig(UserSettings settings) {
        if (settings == null) {
            return;
        }

        appKey = settings.getAppKey();
        appId = settings.getAppId();
        appSecret = settings.getAppSecret();
        serverUrl = settings.getServerUrl();
        clientId = settings.getClientId();
        channel = settings.getChannel();
        version = settings.getVersion();
        platform = settings.getPlatform();
        deviceId = settings.getDeviceId();
    }
}
