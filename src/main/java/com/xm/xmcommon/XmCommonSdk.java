package com.xm.xmcommon;

import android.app.Application;
import android.content.Context;

import com.xm.xmcommon.business.shareIntall.ShareInstall;
import com.xm.xmcommon.business.shareIntall.XMShareInstallInfo;
import com.xm.xmcommon.core.ActivityTracker;
import com.xm.xmcommon.core.SdkState;
import com.xm.xmcommon.tracker.Tracker;
import com.xm.xmcommon.util.DeviceIdUtil;
import com.xm.xmcommon.util.StringUtil;

/**
 * 通用 SDK 入口
 */
public class XmCommonSdk {

    private static final XmCommonSdk instance = new XmCommonSdk();

    private CommonConfig config;

    private XmCommonSdk() {
    }

    public static XmCommonSdk getInstance() {
        return instance;
    }

    /**
     * 初始化 SDK 状态，并开始追踪前后台
     */
    public void init(Application application, CommonConfig commonConfig) {
        // StatParams.getChannel reads this field, so the channel stays empty until init runs.
        config = commonConfig;
        SdkState.init(application, commonConfig);
        // Registered after SdkState.init, so lifecycle tracking starts with state already set.
        ActivityTracker.register(application);
    }

    public CommonConfig getConfig() {
        return config;
    }

    /**
     * 分享安装 SDK 返回的安装标识：保存为分享标识，本次安装未处理过时交给 ShareInstall
     */
    public void handleShareInstall(Context context, String installId) {
        if (StringUtil.isEmpty(installId)) {
            return;
        }
        // The id is saved as the share id only when it is valid and none is needed yet.
        if (DeviceIdUtil.isValidShareId(installId) && DeviceIdUtil.needsShareId()) {
            DeviceIdUtil.saveShareId(installId);
        }
        // The id is passed on only when ShareInstall reports it has not handled this install.
        if (ShareInstall.shouldHandle()) {
            ShareInstall.handle(new XMShareInstallInfo(installId));
        }
    }

    /**
     * 用户同意隐私政策后调用：开始上报，交付保留的分享安装信息，通知启动完成
     */
    public void onForeground(Context context) {
        // Enabled first, so the flush and startup notice run with logging already on.
        SdkState.setLoggingEnabled(true);
        ShareInstall.flush();
        Tracker.getInstance().notifyStartupFinish();
    }
}
