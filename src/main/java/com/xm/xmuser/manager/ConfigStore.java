package com.xm.xmuser.manager;

import com.xm.xmuser.SdkConfig;
import com.xm.xmuser.api.Callbacks;

/**
 * Holds the enabled flag and state callback from the last non-null SdkConfig; nothing reads them.
 */
public class ConfigStore {

    private static boolean enabled;
    private static Callbacks.StateCallback callback;

    public static void applyConfig(SdkConfig config) {
        if (config == null) {
            return;
        }

        enabled = config.isEnabled();
        callback = config.getCallback();
    }
}
