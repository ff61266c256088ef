package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.RewardVideoError;

/**
 * Adds an error path to ShowCallback for rewarded videos that fail.
 */
public interface RewardVideoListener extends ShowCallback {
    void onError(RewardVideoError error);
}
