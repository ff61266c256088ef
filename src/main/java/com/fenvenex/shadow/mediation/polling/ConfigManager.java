package com.fenvenex.shadow.mediation.polling;

import com.fenvenex.shadow.mediation.api.AdConfig;
import com.fenvenex.shadow.mediation.core.AdSdkCore;

/**
 * Builds a slot's config from the host's strategy.
 */
public class ConfigManager {

    /**
     * The EMPTY strategy gives a config that is off. With no strategy config, or no strategy for
     * the slot, the previous config stays.
     */
    public static SlotConfig fetch(String slotId, int slotType, SlotConfig previous) {
        AdSdkCore core = AdSdkCore.getInstance();
        AdConfig adConfig = core != null ? core.getConfig() : null;
        PollingStrategy strategy = adConfig != null ? adConfig.getStrategy(slotId, slotType) : null;
        if (strategy == null) {
            return previous;
        }
        // Only the EMPTY instance is off. A separate strategy with no sources is still on, just
        // with nothing to try.
        return new SlotConfig(strategy != PollingStrategy.EMPTY, strategy.getItems());
    }
}
