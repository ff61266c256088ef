package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.polling.PollingStrategy;

/**
 * Gives each slot its waterfall of sources.
 */
public interface AdConfig {
    /**
     * May return null. ConfigManager then keeps the slot's previous config.
     */
    PollingStrategy getStrategy(String categoryId, int scene);
}
