package com.fenvenex.shadow.base;

/**
 * 宿主应用的基础信息，由宿主实现后在初始化时传入
 */
public interface AppConfig {
    String getUserId();

    String getAccId();

    String getImei();

    String getDeviceId();

    String getOaid();

    String getAndroidId();

    String getAppVersion();

    String getAppVersionCode();

    String getChannel();

    String getInstallChannel();

    /**
     * This value is sent as the appid parameter and is what BaseService.getAppId returns.
     */
    String getAppTypeId();

    String getAppQid();

    String getCustomInfo();

    String getExtraInfo();
}
