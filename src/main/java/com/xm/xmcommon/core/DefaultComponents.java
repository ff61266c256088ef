/*
 * Keeps the ExtraService taken from CommonConfig, and when there is none, creates a
 * DefaultExtraService on the first getService call and keeps that instead.
 */
package com.xm.xmcommon.core;

import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.config.ExtraService;
import com.xm.xmcommon.config.defaults.DefaultExtraService;

/**
 * 默认组件管理
 */
public class DefaultComponents {

    private static ExtraService service;

    /**
     * 设置额外服务
     */
    public static void setService(CommonConfig commonConfig) {
        // A null config leaves any earlier service in place.
        if (commonConfig == null) {
            return;
        }
        service = commonConfig.getExtraService();
    }

    /**
     * 获取额外服务 (带空值检查)
     */
    public static ExtraService getService() {
        if (service == null) {
            service = new DefaultExtraService();
        }
        return service;
    }
}
