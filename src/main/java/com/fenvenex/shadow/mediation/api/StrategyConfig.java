package com.fenvenex.shadow.mediation.api;

/**
 * The host's waterfall settings; the same as AdConfig under the name the host implements.
 */
public interface StrategyConfig extends AdConfig {
}
