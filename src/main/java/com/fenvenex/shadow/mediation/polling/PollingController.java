package com.fenvenex.shadow.mediation.polling;

/**
 * Starts the fetch of the polling extension.
 */
public class PollingController {
    private static final PollingController INSTANCE = new PollingController();

    /**
     * Volatile because onComplete may clear it on a different thread than startPolling.
     */
    private volatile boolean polling;

    public static PollingController getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the extension now; a call while a fetch is running is ignored.
     */
    public synchronized void startPolling() {
        if (polling) {
            return;
        }
        polling = true;
        AdPollingManager.getInstance().poll(new AdPollingManager.PollCallback() {
            @Override
            public void onComplete() {
                // Only completion clears the flag. Until then every startPolling call returns at
                // once.
                polling = false;
            }
        });
    }

    /**
     * Loads the extension saved by an earlier poll, so it is there whether or not polling runs.
     */
    public void init() {
        AdPollingManager.getInstance();
    }
}
