/*
 * Forwards straight to PollingLifecycle.startPolling and adds no checks or state.
 */
package com.xm.busniess.welcome.startup;

import com.xm.busniess.polling.PollingLifecycle;

/**
 * description : 轮询启动
 */
public class PollingStarter {

    public static void startPolling() {
        PollingLifecycle.startPolling();
    }
}
