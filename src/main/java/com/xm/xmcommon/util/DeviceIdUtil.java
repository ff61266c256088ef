package com.xm.xmcommon.util;

import com.xm.xmcommon.business.storage.KeyValueStore;

/**
 * 安装来源标识 (controllerId / shareId)：只保存一次
 */
public class DeviceIdUtil {

    private static final String KEY_CONTROLLER_ID = "key_controller_id";
    private static final String KEY_SHARE_ID = "key_share_id";

    public static boolean isValidControllerId(String id) {
        return isValidId(id);
    }

    public static boolean needsControllerId() {
        // Only an empty value counts as missing. A stored value of whitespace or "null" counts as
        // present.
        return StringUtil.isEmpty(getControllerId());
    }

    public static void saveControllerId(String id) {
        // The value is written without validation and replaces any stored id.
        KeyValueStore.getInstance().putString(KEY_CONTROLLER_ID, id);
    }

    public static String getControllerId() {
        return KeyValueStore.getInstance().getString(KEY_CONTROLLER_ID, "");
    }

    public static boolean isValidShareId(String id) {
        return isValidId(id);
    }

    public static boolean needsShareId() {
        return StringUtil.isEmpty(getShareId());
    }

    public static void saveShareId(String id) {
        KeyValueStore.getInstance().putString(KEY_SHARE_ID, id);
    }

    public static String getShareId() {
        return KeyValueStore.getInstance().getString(KEY_SHARE_ID, "");
    }

    private static boolean isValidId(String id) {
        // The isNotEmpty check keeps trim away from null. For example, "  " and "NULL" are
        // rejected, while "abc" passes.
        return StringUtil.isNotEmpty(id) && id.trim().length() > 0 && !"null".equalsIgnoreCase(id.trim());
    }
}
