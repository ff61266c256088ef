package com.fenvenex.shadow.base;

/**
 * The SDK service under the name the ad views use; the same object as AdSdkManager.getInstance().
 */
public class SdkManager {
    public static BaseService getInstance() {
        return AdSdkManager.getInstance();
    }
}
