/*
 * Holds the polling interval in seconds, which PollingConfigParser fills and QueuePollingTask
 * applies to its timer.
 */
package com.xm.busniess.polling;

import java.io.Serializable;

public class PollingConfigInfo implements Serializable {
    private int polling_interval;

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }
}
