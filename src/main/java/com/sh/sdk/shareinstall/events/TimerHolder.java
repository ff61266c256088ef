/*
 * Holds an optional Timer; cancelTimer stops it and clears the reference, and does nothing when no
 * timer is held.
 */
package com.sh.sdk.shareinstall.events;

import java.util.Timer;

/**
 * 功能：计时器协助类
 */
public class TimerHolder {
    private Timer timer;

    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }
}
