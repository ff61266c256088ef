package com.fenvenex.shadow.mediation.data;

/**
 * What the SDK has cached.
 */
public interface CacheInfo {
}
