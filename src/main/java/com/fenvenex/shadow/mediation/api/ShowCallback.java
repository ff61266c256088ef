package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.SourceType;

/**
 * Told when a shown material is done; SourceType 1 means the reward was earned.
 */
public interface ShowCallback {
    void onComplete(SourceType sourceType);
}
