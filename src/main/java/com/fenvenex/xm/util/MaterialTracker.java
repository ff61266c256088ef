package com.fenvenex.xm.util;

import com.fenvenex.shadow.base.Logger;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.TrackedMaterial;
import com.fenvenex.shadow.mediation.source.ManagedSource;

/**
 * 记录物料的使用：交给调用方的物料计一次使用
 */
public class MaterialTracker {

    private static final String TAG = "MaterialTracker";

    /**
     * 从缓存取出的物料，只有已交出（ready）的才计数
     */
    public static void track(ManagedSource material) {
        // isReady decides whether a hit counts; cached entries not yet ready are not counted.
        if (material != null && material.isReady()) {
            material.incrementUsageCount();
            Logger.log(TAG, "cache hit " + material.getSourceName() + " uses=" + material.getUsageCount());
        }
    }

    /**
     * @param cached true 表示物料进出缓存（放入时挤出的旧物料），false 表示直接交给了调用方
     */
    public static void track(Material material, boolean cached) {
        if (material == null) {
            return;
        }
        // Only delivery increments, and only for TrackedMaterial; other materials are just logged.
        if (!cached && material instanceof TrackedMaterial) {
            ((TrackedMaterial) material).incrementUsageCount();
        }
        Logger.log(TAG, (cached ? "cached " : "delivered ") + material.getSourceName());
    }
}
