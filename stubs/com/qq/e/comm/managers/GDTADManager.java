/* Stand-in for the GDT (Tencent ad network) SDK manager: no ad network here; it only records that it was started. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile boolean initialized;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        initialized = true;
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
