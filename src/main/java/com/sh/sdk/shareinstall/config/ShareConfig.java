package com.sh.sdk.shareinstall.config;

/**
 * Process-wide settings held in static fields. Every reader sees the same values, and they persist
 * until the process ends.
 */
public class ShareConfig {
    public static String appKey = "";
    public static String channel = "";
    public static String appId = "";
    public static int versionCode = 0;
    public static boolean debugMode = false;
    public static boolean reportEnabled = true;
    public static boolean cacheEnabled = true;
    public static boolean initialized = false;
    public static boolean fromWakeUp = false;
}
