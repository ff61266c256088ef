package com.xm.busniess.polling.config;

import com.xm.busniess.polling.cache.KeyValueCache;

/**
 * 审核开关：轮询配置 app_audit.onoff，由 PollingConfigParser 保存为 verify_code_onff。
 */
public class VerifyCodeSwitch {

    /**
     * Off until a polling reply has stored the flag.
     */
    public static boolean isEnabled() {
        return KeyValueCache.getInstance().getBoolean("verify_code_onff", false);
    }
}
