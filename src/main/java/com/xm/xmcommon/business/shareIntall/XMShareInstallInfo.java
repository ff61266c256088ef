package com.xm.xmcommon.business.shareIntall;

/**
 * 分享安装信息 (ShareInstallListener.InstallInfo)
 */
public class XMShareInstallInfo extends ShareInstallListener.InstallInfo {

    /**
     * coop_type and activity_id are parsed in the superclass constructor.
     */
    public XMShareInstallInfo(String installId) {
        super(installId);
    }
}
