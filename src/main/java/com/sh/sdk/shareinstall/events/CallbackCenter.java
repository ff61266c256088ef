package com.sh.sdk.shareinstall.events;

import com.sh.sdk.shareinstall.callback.GlInfoErrorCallback;

/**
 * 功能：SDK 全局回调
 */
public class CallbackCenter {

    /**
     * Created eagerly. Each setGlInfoErrorCallback replaces the single slot, and passing null
     * clears it.
     */
    private static final CallbackCenter instance = new CallbackCenter();

    private GlInfoErrorCallback glInfoErrorCallback;

    public static CallbackCenter getInstance() {
        return instance;
    }

    public GlInfoErrorCallback getGlInfoErrorCallback() {
        return glInfoErrorCallback;
    }

    public void setGlInfoErrorCallback(GlInfoErrorCallback glInfoErrorCallback) {
        this.glInfoErrorCallback = glInfoErrorCallback;
    }
}
