package com.xm.xmcommon.listener;

/**
 * Called after both OAID-ready and startup-finish notifications, with no indication of which one
 * fired.
 */
public interface TrackerListener {

    void onEvent();
}
