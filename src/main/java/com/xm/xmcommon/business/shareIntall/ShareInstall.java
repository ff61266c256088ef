package com.xm.xmcommon.business.shareIntall;

import com.xm.xmcommon.business.storage.KeyValueStore;
import com.xm.xmcommon.core.SdkState;

/**
 * 分享安装：每次安装只处理一次，交给监听器上报。
 * 信息先保留，等监听器就绪 (init) 且用户已同意隐私政策 (可以上报) 时再交付。
 */
public class ShareInstall {

    /**
     * The flag marks the install as handled once the info has been delivered to the listener.
     * handle() itself never reads this flag.
     */
    private static final String KEY_HANDLED = "key_share_install_handled";

    private static ShareInstallListener listener;
    private static boolean initialized;
    private static XMShareInstallInfo pending;

    public static void setListener(ShareInstallListener installListener) {
        listener = installListener;
    }

    public static synchronized void init() {
        initialized = true;
        flush();
    }

    /**
     * 本次安装是否还未处理过分享安装
     */
    public static boolean shouldHandle() {
        return !KeyValueStore.getInstance().getBoolean(KEY_HANDLED, false);
    }

    public static synchronized void handle(XMShareInstallInfo info) {
        if (info == null) {
            return;
        }
        // A second handle() before delivery replaces the earlier info, so only the newest info is
        // delivered.
        pending = info;
        flush();
    }

    /**
     * 条件满足时交付保留的信息
     */
    public static synchronized void flush() {
        // Nothing is lost while any condition is missing. The info stays pending until a later
        // init, handle or flush finds all conditions met.
        if (pending == null || !initialized || listener == null || !SdkState.isLoggingEnabled()) {
            return;
        }
        XMShareInstallInfo info = pending;
        pending = null;
        // Pending is cleared and the flag is stored before the listener runs. A listener that
        // throws still leaves the install handled and is not called again.
        KeyValueStore.getInstance().putBoolean(KEY_HANDLED, true);
        listener.onInstall(info.getCoopType(), info.getActivityId(), info);
    }
}
