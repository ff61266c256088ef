package com.fenvenex.shadow.mediation.api;

/**
 * Material whose readiness and number of uses are tracked.
 */
public interface TrackedMaterial extends Material {
    int getUsageCount();

    void incrementUsageCount();

    boolean isReady();
}
