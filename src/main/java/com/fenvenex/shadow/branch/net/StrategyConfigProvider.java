/*
 * Chooses a polling strategy from the category id alone; the scene argument is ignored. An empty
 * id and four named reward video ids each get a new strategy with the same two sources. Any other
 * id gets the shared PollingStrategy.EMPTY.
 */
package com.fenvenex.shadow.branch.net;

import com.fenvenex.shadow.mediation.api.StrategyConfig;
import com.fenvenex.shadow.mediation.polling.PollingStrategy;

public class StrategyConfigProvider implements StrategyConfig {
    @Override
    public PollingStrategy getStrategy(String categoryId, int scene) {
        // The literal is on the left of equals, so a null categoryId matches no branch and falls
        // through to EMPTY instead of throwing.
        if ("".equals(categoryId)) {
            PollingStrategy strategy = new PollingStrategy();
            // The two sources differ only in the second, eighth and ninth arguments. Each call
            // builds a new strategy object, so strategies are never shared between callers.
            strategy.addSource(categoryId, 2, 2, 0, "", "", 1, 7000, "toutiaosdk");
            strategy.addSource(categoryId, 3, 2, 0, "", "", 1, 3000, "");
            return strategy;
        } else if ("rewardvideofh".equals(categoryId)) {
            PollingStrategy strategy = new PollingStrategy();
            strategy.addSource(categoryId, 2, 2, 0, "", "", 1, 7000, "toutiaosdk");
            strategy.addSource(categoryId, 3, 2, 0, "", "", 1, 3000, "");
            return strategy;
        } else if ("rewardvideogqjswin".equals(categoryId)) {
            PollingStrategy strategy = new PollingStrategy();
            strategy.addSource(categoryId, 2, 2, 0, "", "", 1, 7000, "toutiaosdk");
            strategy.addSource(categoryId, 3, 2, 0, "", "", 1, 3000, "");
            return strategy;
        } else if ("rewardvideogqjslose".equals(categoryId)) {
            PollingStrategy strategy = new PollingStrategy();
            strategy.addSource(categoryId, 2, 2, 0, "", "", 1, 7000, "toutiaosdk");
            strategy.addSource(categoryId, 3, 2, 0, "", "", 1, 3000, "");
            return strategy;
        } else if ("rewardvideolqtl".equals(categoryId)) {
            PollingStrategy strategy = new PollingStrategy();
            strategy.addSource(categoryId, 2, 2, 0, "", "", 1, 7000, "toutiaosdk");
            strategy.addSource(categoryId, 3, 2, 0, "", "", 1, 3000, "");
            return strategy;
        } else {
            // EMPTY is the single shared instance returned for every id not listed above.
            return PollingStrategy.EMPTY;
        }
    }
}
