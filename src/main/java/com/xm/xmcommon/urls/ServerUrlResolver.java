/*
 * Picks each endpoint URL from DeviceInfoProvider when that supplies a non-empty one, and
 * otherwise falls back to the built-in ApiUrls value, which is null until ApiUrls.init has run.
 */
package com.xm.xmcommon.urls;

import com.xm.xmcommon.business.device.DeviceInfoProvider;
import com.xm.xmcommon.util.StringUtil;

/**
 * 服务器 URL 解析器
 * 优先使用配置中的地址，否则使用默认地址
 */
public class ServerUrlResolver {

    /**
     * 获取位置查询 URL
     */
    public static String getLocationUrl() {
        String configUrl = DeviceInfoProvider.getInstance().getLocationUrl();
        if (StringUtil.isNotEmpty(configUrl)) {
            return configUrl;
        }
        return ApiUrls.getLocationUrl();
    }

    /**
     * 获取用户数据查询 URL
     */
    public static String getUserDataUrl() {
        String configUrl = DeviceInfoProvider.getInstance().getUserDataUrl();
        if (StringUtil.isNotEmpty(configUrl)) {
            return configUrl;
        }
        return ApiUrls.getUserDataUrl();
    }
}
