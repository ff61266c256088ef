package com.fenvenex.shadow.base;

/**
 * 广告SDK用到的服务端地址
 */
public interface UrlConfig {
    String getUserDataUrl();

    String getAreaCodeUrl();

    String getActivityScopeUrl();

    String getMaterialUrl();

    String getExtraUrl();

    String getReportUrl();

    String getHbaseLinkUrl();

    String getNewRequestReportUrl();

    String getOptionalUrl();

    String getShowReportUrl();

    String getClickReportUrl();

    String getAdConfigUrl();

    String getAdFixUrl();

    String getAppListReportUrl();
}
