package com.fenvenex.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Gives the CSJ loader the started ad manager.
 */
public interface AdManagerProvider {
    /**
     * May return null before the ad SDK has started; the loader then fails the load with code -1.
     */
    TTAdManager getAdManager();
}
