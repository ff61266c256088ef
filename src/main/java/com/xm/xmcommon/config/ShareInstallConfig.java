package com.xm.xmcommon.config;

import com.xm.xmcommon.business.shareIntall.XMShareInstallInfo;

/**
 * 宿主传入的安装来源信息 (标识、渠道、分享安装信息)
 */
public interface ShareInstallConfig {

    boolean isEnabled();

    String getControllerId();

    String getShareId();

    String getCleanQid();

    /**
     * The returned object is the type that ShareInstall.handle accepts.
     */
    XMShareInstallInfo getShareInstallInfo();
}
