package com.fenvenex.shadow.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on which the SDK delivers its load results and timeouts.
 */
public class BaseHandler extends Handler {
    /**
     * The looper decides which thread handles the load results and timeouts.
     */
    public BaseHandler(Looper looper) {
        super(looper);
    }
}
