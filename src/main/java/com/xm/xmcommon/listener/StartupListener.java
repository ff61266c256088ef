package com.xm.xmcommon.listener;

/**
 * Registered through Tracker.addListener. Called on each notifyStartupFinish, before any
 * TrackerListener.
 */
public interface StartupListener {

    void onStartupFinish();
}
