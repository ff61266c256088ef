/*
 * Holds process-wide static state the SDK reads after startup: the Application and its context,
 * config flags, version strings, install date, clean qid and first-open flag. Several of these
 * values are mirrored in KeyValueStore so they survive restarts. init must run first; it wires the
 * executor, extra service and API URLs, lets InstallInfoInitializer write install data, then loads
 * and derives the remaining values in a fixed order. Until then the field-backed getters return
 * null or false.
 */
package com.xm.xmcommon.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.business.storage.KeyValueStore;
import com.xm.xmcommon.config.bean.ExtraConfig;
import com.xm.xmcommon.util.AppInfoUtil;
import com.xm.xmcommon.util.StringUtil;
import com.xm.xmcommon.util.ThreadUtil;
import com.xm.xmcommon.urls.ApiUrls;

import java.text.SimpleDateFormat;

/**
 * SDK 全局状态管理类
 * 管理应用实例、应用标识、安装信息等全局状态
 */
public class SdkState {

    // 应用实例
    private static Application application;
    private static Context appContext;

    // 应用标识
    private static String channelId; // appTypeId
    private static String installKey; // versionName + cqid
    private static String versionTag; // padVersion + cqid
    private static String versionName;
    private static String paddedVersion;

    // 安装信息
    private static String installDate;
    private static String cleanQid;
    private static String cleanQidWithDate;
    private static boolean firstOpen;

    // 配置开关
    private static boolean debugEnabled;
    private static boolean loggingEnabled;

    // 额外配置
    private static ExtraConfig config;

    /**
     * 初始化 SDK 状态
     */
    public static void init(Application app, CommonConfig commonConfig) {
        // 存储应用实例
        application = app;
        // init needs a non-null app and commonConfig; either being null throws a
        // NullPointerException here.
        appContext = app.getApplicationContext();
        channelId = commonConfig.getAppTypeId();
        debugEnabled = commonConfig.isSandboxEnabled();
        loggingEnabled = commonConfig.isLoggingEnabled();
        // The steps below depend on their order. The executor is set first so later steps see it.
        // InstallInfoInitializer may call markInstalled before the load methods read the store, so
        // a config-supplied qid and install date take precedence over today's date and appQid.
        // loadVersionName runs before buildInstallKeys, which reads its results.
        config = commonConfig.getExtraConfig();

        // 初始化线程池
        ThreadUtil.setExecutor(commonConfig.getExecutor());

        // 初始化默认组件
        DefaultComponents.setService(commonConfig);

        // 初始化 URL
        ApiUrls.init(debugEnabled);

        // 初始化安装相关信息
        InstallInfoInitializer.init(appContext, commonConfig.getShareInstallConfig());

        // 加载首次打开标记
        loadFirstOpenFlag();

        // 加载安装日期
        loadInstallDate();

        // 加载版本信息
        loadVersionName(appContext);

        // 构建安装标识
        buildInstallKeys(commonConfig);

        // 加载渠道 ID
        loadCleanQid(commonConfig);
    }

    /**
     * 加载安装日期
     */
    private static void loadInstallDate() {
        // The store holds the value; the field only caches it for the getters.
        installDate = KeyValueStore.getInstance().getString(
                "key_install_date", null);

        // With no stored date, today's date is saved as yyyy-MM-dd and stays fixed on later
        // launches unless markInstalled replaces it.
        if (TextUtils.isEmpty(installDate)) {
            // 首次启动，记录安装日期
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            installDate = formatter.format(System.currentTimeMillis());
            KeyValueStore.getInstance().putString("key_install_date",
                    installDate);
        }
    }

    /**
     * 加载版本号
     */
    private static void loadVersionName(Context context) {
        versionName = AppInfoUtil.getVersionName(context);

        // 构建补零版本号 (例如 1.2.3 -> 010203)
        if (!StringUtil.isEmpty(versionName) && versionName.contains(".")) {
            // Example: "1.10.0" splits into 1, 10 and 0 and becomes "011000"; "1.123" becomes
            // "01123", because parts of two or more characters are kept as they are.
            String[] parts = versionName.split("\\.");
            int length = parts.length;
            // A version of just "." splits into no parts, so paddedVersion stays null, as it does
            // for a version with no dot.
            if (length > 0) {
                StringBuilder builder = new StringBuilder();
                for (int index = 0; index < length; index++) {
                    if (parts[index].length() < 2) {
                        builder.append("0");
                    }
                    builder.append(parts[index]);
                }
                paddedVersion = builder.toString();
            }
        }
    }

    /**
     * 构建安装标识
     */
    private static void buildInstallKeys(CommonConfig commonConfig) {
        String qid = commonConfig.getAppCqid();
        if (StringUtil.isEmpty(qid)) {
            return;
        }

        // installKey = versionName + "." + qid
        installKey = getVersionName() + "." + qid;

        // versionTag = paddedVersion + "0" + qid
        versionTag = getPaddedVersion() + "0" + qid;
    }

    /**
     * 加载首次打开标记
     */
    private static void loadFirstOpenFlag() {
        // The default true applies only when the key has never been written. The store is cleared
        // at once, so only the first init after install, with no earlier markInstalled, sees true.
        firstOpen = KeyValueStore.getInstance().getBoolean(
                "key_is_app_first_open", true);

        if (firstOpen) {
            // 标记已打开过
            KeyValueStore.getInstance().putBoolean("key_is_app_first_open", false);
        }
    }

    /**
     * 加载渠道 ID
     */
    private static void loadCleanQid(CommonConfig commonConfig) {
        cleanQid = KeyValueStore.getInstance().getString("key_clean_qid", null);

        // A stored qid takes precedence over the configured appQid; the config value is written
        // only when nothing is stored yet.
        if (TextUtils.isEmpty(cleanQid)) {
            cleanQid = commonConfig.getAppQid();
            KeyValueStore.getInstance().putString("key_clean_qid", cleanQid);
        }

        // The qid is joined to the yyyy-MM-dd date with no separator; a null on either side
        // becomes the text "null".
        cleanQidWithDate = cleanQid + installDate;
    }

    /**
     * 设置渠道 ID
     */
    public static void setCleanQid(String qid) {
        // Empty input is ignored, so a stored qid is never cleared here.
        if (TextUtils.isEmpty(qid)) {
            return;
        }

        KeyValueStore.getInstance().putString("key_clean_qid", qid);
        cleanQid = qid;
        // Uses installDate as it is now, so a caller that changes both sets the date first.
        cleanQidWithDate = cleanQid + installDate;
    }

    /**
     * 设置安装日期
     */
    private static void setInstallDate(String date) {
        // Reached only through markInstalled; empty input leaves the stored date untouched.
        if (TextUtils.isEmpty(date)) {
            return;
        }

        installDate = date;
        KeyValueStore.getInstance().putString("key_install_date",
                installDate);
    }

    /**
     * 标记已安装
     */
    public static void markInstalled(String qid, String date) {
        // Both values are required; if either is empty, nothing changes, not even the first-open
        // flag.
        if (TextUtils.isEmpty(qid) || TextUtils.isEmpty(date)) {
            return;
        }

        firstOpen = false;
        KeyValueStore.getInstance().putBoolean("key_is_app_first_open", false);

        // The date goes before the qid because setCleanQid builds cleanQidWithDate from the
        // current installDate.
        setInstallDate(date);
        setCleanQid(qid);
    }

    /**
     * 检查渠道 ID 是否缺失
     */
    public static boolean isCleanQidMissing() {
        // Reads the store rather than the field, so it gives the right answer during init, before
        // loadCleanQid has run.
        String storedQid = KeyValueStore.getInstance().getString("key_clean_qid", null);
        return StringUtil.isEmpty(storedQid);
    }

    /**
     * 保存最后安装时间
     */
    public static void saveLastInstallTime() {
        // Stored as epoch milliseconds.
        KeyValueStore.getInstance().putLong("key_app_last_install_time",
                System.currentTimeMillis());
    }

    /**
     * 获取最后安装时间
     */
    public static long getLastInstallTime() {
        // Returns 0 when saveLastInstallTime has never run.
        return KeyValueStore.getInstance().getLong("key_app_last_install_time", 0L);
    }

    // Setters
    public static void setLoggingEnabled(boolean enabled) {
        // Overrides the value init took from CommonConfig.
        loggingEnabled = enabled;
    }

    // Getters
    public static Application getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getPaddedVersion() {
        return paddedVersion;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getVersionTag() {
        return versionTag;
    }

    public static String getInstallKey() {
        return installKey;
    }

    public static String getInstallDate() {
        return installDate;
    }

    public static String getCleanQidWithDate() {
        return cleanQidWithDate;
    }

    public static String getCleanQid() {
        return cleanQid;
    }

    public static boolean isFirstOpen() {
        return firstOpen;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static ExtraConfig getConfig() {
        return config;
    }
}
