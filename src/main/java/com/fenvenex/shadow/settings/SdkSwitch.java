package com.fenvenex.shadow.settings;

/**
 * The SDK switch recorded with each request.
 */
public class SdkSwitch {
    /**
     * This app has no setting that turns the SDK off, so it is always on.
     */
    public static boolean isOn() {
        // A constant; no stored setting is read.
        return true;
    }
}
