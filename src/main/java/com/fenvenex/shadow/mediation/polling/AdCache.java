package com.fenvenex.shadow.mediation.polling;

/**
 * The SDK's ad cache.
 */
public interface AdCache {
}
