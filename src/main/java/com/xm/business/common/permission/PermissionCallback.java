package com.xm.business.common.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {

    /**
     * PermissionManager calls this only when every permission it requested was granted.
     */
    void onGranted();

    void onDenied();
}
