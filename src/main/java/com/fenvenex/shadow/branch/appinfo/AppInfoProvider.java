/*
 * Supplies the mediation layer with device and app identity. User, account, device ids, version
 * and channel values are read from AppBase on every call rather than cached here.
 */
package com.fenvenex.shadow.branch.appinfo;

import com.fenvenex.shadow.base.AppInfo;
import com.xm.business.app.config.AppBase;

public class AppInfoProvider implements AppInfo {
    @Override
    public String getUserId() {
        return AppBase.getUserId();
    }

    @Override
    public String getAccId() {
        return AppBase.getAccid();
    }

    @Override
    public String getImei() {
        return AppBase.getImei();
    }

    @Override
    public String getDeviceId() {
        return AppBase.getDeviceId();
    }

    @Override
    public String getOaid() {
        return AppBase.getOaid();
    }

    @Override
    public String getAndroidId() {
        return AppBase.getAndroidId();
    }

    @Override
    public String getAppVersion() {
        return AppBase.getAppVersion();
    }

    @Override
    public String getAppVersionCode() {
        return AppBase.getAppVersionCode();
    }

    @Override
    public String getChannel() {
        return AppBase.getChannel();
    }

    @Override
    public String getInstallChannel() {
        return AppBase.getInstallChannel();
    }

    @Override
    public String getAppTypeId() {
        // The app type id is a fixed constant, unlike the AppBase-backed values above.
        return "XINGJIFEIZHAN";
    }

    //固定值
    @Override
    public String getAppQid() {
        return "";
    }

    @Override
    public String getCustomInfo() {
        // Custom info and extra info are both null, so AppInfo consumers must accept null for
        // these two.
        return null;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }
}
