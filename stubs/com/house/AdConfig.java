/* Stand-in for the com.house ad SDK's global settings (not served by any registry): it keeps the flag. */
package com.house;

public class AdConfig {

    private static boolean collectDeviceInfo = true;

    public static void setCollectDeviceInfo(boolean collect) {
        collectDeviceInfo = collect;
    }
}
