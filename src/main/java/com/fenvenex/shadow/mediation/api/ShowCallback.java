package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.ShowResult;

/**
 * Told when a shown material is done; ShowResult 1 means the reward was earned.
 */
public interface ShowCallback {
    /**
     * XmRewardSource calls this once, from onClosed, with 1 or 0.
     */
    void onComplete(ShowResult result);
}
