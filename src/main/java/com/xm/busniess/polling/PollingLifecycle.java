/*
 * Holds a tracker listener that asks the shared QueuePollingTask to poll early on each foreground
 * event, if an interval has passed. startPolling starts its timer once, and background events do
 * nothing.
 */
package com.xm.busniess.polling;

import android.app.Activity;

import com.xm.business.app.base.ActivityTracker;

public class PollingLifecycle {
    public static ActivityTracker.Listener lifecycleListener = new ActivityTracker.Listener() {
        @Override
        public void onForeground(Activity activity) {
            PollingLifecycle.resumePolling();
        }

        @Override
        public void onBackground(Activity activity) {
        }
    };

    public static void startPolling() {
        QueuePollingTask.getInstance().start();
    }

    private static void resumePolling() {
        QueuePollingTask.getInstance().pollIfDue();
    }

}
