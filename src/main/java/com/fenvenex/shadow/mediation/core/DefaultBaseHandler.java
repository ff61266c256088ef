package com.fenvenex.shadow.mediation.core;

import android.os.Looper;

import com.fenvenex.shadow.base.BaseHandler;

/**
 * Delivers load results on the main thread, where materials are shown.
 */
public class DefaultBaseHandler extends BaseHandler {
    public DefaultBaseHandler() {
        // Bound to the main looper, so it works whichever thread builds it.
        super(Looper.getMainLooper());
    }
}
