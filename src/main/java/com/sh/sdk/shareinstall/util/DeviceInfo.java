package com.sh.sdk.shareinstall.util;

import android.os.Build;

/**
 * 功能：设备信息
 */
public class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * 厂商名：小米、华为、OPPO、VIVO 用中文/大写名，其他厂商原样返回。
     */
    public String getManufacturer() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String lower = manufacturer.toLowerCase();
        // Matching uses substrings in this order, so any manufacturer containing "xiaomi" or
        // "redmi" maps to 小米.
        if (lower.contains("xiaomi") || lower.contains("redmi")) {
            return "小米";
        }
        if (lower.contains("huawei") || lower.contains("honor")) {
            return "华为";
        }
        if (lower.contains("oppo")) {
            return "OPPO";
        }
        if (lower.contains("vivo")) {
            return "VIVO";
        }
        // Other manufacturers keep their original case. A null manufacturer gives "".
        return manufacturer;
    }
}
