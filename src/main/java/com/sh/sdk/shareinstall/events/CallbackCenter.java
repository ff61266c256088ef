package com.sh.sdk.shareinstall.events;

import com.sh.sdk.shareinstall.callback.TickCallback;

/**
 * 功能：SDK 全局回调
 */
public class CallbackCenter {

    private static final CallbackCenter instance = new CallbackCenter();

    private TickCallback tickCallback;

    public static CallbackCenter getInstance() {
        return instance;
    }

    public TickCallback getTickCallback() {
        return tickCallback;
    }

    public void setTickCallback(TickCallback tickCallback) {
        this.tickCallback = tickCallback;
    }
}
