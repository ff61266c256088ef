/*
 * Builds the SDK's endpoint URLs once from a scheme, an optional service prefix and a shared host,
 * and serves them through static getters. init, called from SdkState.init with the sandbox flag,
 * must run before any getter is used; until then each returns null. The debug flag changes only
 * the scheme part, which in debug also puts a "test-" label in front of the prefix or host.
 */
package com.xm.xmcommon.urls;

import com.xm.xmcommon.core.EnvConfig;

/**
 * API 接口地址管理
 * 支持测试环境和生产环境切换
 */
public class ApiUrls {

    // 用户数据查询
    private static String userDataUrl;

    // 安装上报
    private static String installUrl;

    // 分享安装上报
    private static String shareInstallUrl;

    // 打开/前台上报
    private static String openUrl;

    // 活动/激活上报
    private static String activityUrl;

    // 批量在线时长上报
    private static String batchOntimeUrl;

    // 单次在线时长上报
    private static String ontimeUrl;

    // 定时应用列表上报
    private static String appListTimingUrl;

    // 应用列表上报
    private static String appListUrl;

    // 指定应用列表上报
    private static String openAppListUrl;

    // 异常用户日志上报
    private static String spamLogUrl;

    // 电量上报
    private static String powerReportUrl;

    // 位置查询
    private static String locationUrl;

    /**
     * 初始化 URL
     *
     * @param debug 是否为测试环境
     */
    public static void init(boolean debug) {
        // 构建 scheme
        String scheme = buildScheme(debug);
        // 构建服务器地址
        String host = buildHost(EnvConfig.isInternalEnv());

        // 初始化各接口地址
        userDataUrl = scheme + "urec-" + host + "/querydata/query/getUserData";
        installUrl = scheme + "install-" + host + "/apppubliclogs/install";
        shareInstallUrl = scheme + "install-" + host + "/apppubliclogs/shareinstall";
        openUrl = scheme + "online-" + host + "/apppubliclogs/open";
        // URLs with no prefix put the host straight after the scheme, so in debug the host itself
        // carries the "test-" label.
        activityUrl = scheme + host + "/apppubliclogs_act/activity2";
        batchOntimeUrl = scheme + "webtime-" + host + "/appbatchlogs/batchontime";
        ontimeUrl = scheme + "webtime-" + host + "/apppubliclogs/ontime";
        appListTimingUrl = scheme + "aplist-" + host + "/apppubliclogs/applisttiming";
        appListUrl = scheme + "aplist-" + host + "/apppubliclogs/applist";
        openAppListUrl = scheme + "aplist-" + host + "/apppubliclogs/openapplist";
        spamLogUrl = scheme + "brush-" + host + "/apppubliclogs/spamuserlog";
        powerReportUrl = scheme + host + "/apppubliclogs/reportpower";
        locationUrl = scheme + host + "/geo-api/city-info/location/v2";
    }

    // ==================== Getter 方法 ====================

    public static String getUserDataUrl() {
        return userDataUrl;
    }

    public static String getInstallUrl() {
        return installUrl;
    }

    public static String getShareInstallUrl() {
        return shareInstallUrl;
    }

    public static String getOpenUrl() {
        return openUrl;
    }

    public static String getActivityUrl() {
        return activityUrl;
    }

    public static String getBatchOntimeUrl() {
        return batchOntimeUrl;
    }

    public static String getOntimeUrl() {
        return ontimeUrl;
    }

    public static String getAppListTimingUrl() {
        return appListTimingUrl;
    }

    public static String getAppListUrl() {
        return appListUrl;
    }

    public static String getOpenAppListUrl() {
        return openAppListUrl;
    }

    public static String getPowerReportUrl() {
        return powerReportUrl;
    }

    public static String getLocationUrl() {
        return locationUrl;
    }

    // ==================== 工具方法 ====================

    /**
     * 构建 URL scheme
     */
    private static String buildScheme(boolean debug) {
        // The debug value already ends in "test-", so init appends a prefix or the host directly
        // after it.
        return debug ? "http://test-" : "https://";
    }

    /**
     * 构建服务器地址
     */
    private static String buildHost(boolean debug) {
        return "service.example";
    }
}
