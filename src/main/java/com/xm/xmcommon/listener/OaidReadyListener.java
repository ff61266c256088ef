package com.xm.xmcommon.listener;

/**
 * Registered through Tracker.addListener. Called on each notifyOaidReady, before any
 * TrackerListener.
 */
public interface OaidReadyListener {

    void onOaidReady();
}
