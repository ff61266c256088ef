package com.xm.xmcommon.tracker;

import com.xm.xmcommon.listener.OaidReadyListener;
import com.xm.xmcommon.listener.StartupListener;
import com.xm.xmcommon.listener.TrackerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 事件分发：OAID 就绪、启动完成。每个事件也通知 TrackerListener。
 */
public class Tracker {

    private static final Tracker instance = new Tracker();

    /**
     * A listener can be added during a notify loop without a ConcurrentModificationException. The
     * loop already running does not see it.
     */
    private final List<OaidReadyListener> oaidListeners = new CopyOnWriteArrayList<>();
    private final List<StartupListener> startupListeners = new CopyOnWriteArrayList<>();
    private final List<TrackerListener> eventListeners = new CopyOnWriteArrayList<>();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

    public void addListener(OaidReadyListener listener) {
        // Null and already-registered listeners are ignored, judged by equals, so each listener is
        // called once per event.
        if (listener != null && !oaidListeners.contains(listener)) {
            oaidListeners.add(listener);
        }
    }

    public void addListener(StartupListener listener) {
        if (listener != null && !startupListeners.contains(listener)) {
            startupListeners.add(listener);
        }
    }

    public void addListener(TrackerListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    /**
     * OAID 已获取
     */
    public void notifyOaidReady() {
        // Specific listeners run first, then the general ones. An exception from any listener
        // stops the rest.
        for (OaidReadyListener listener : oaidListeners) {
            listener.onOaidReady();
        }
        notifyEvent();
    }

    /**
     * 启动完成 (用户已同意隐私政策)
     */
    public void notifyStartupFinish() {
        for (StartupListener listener : startupListeners) {
            listener.onStartupFinish();
        }
        notifyEvent();
    }

    private void notifyEvent() {
        for (TrackerListener listener : eventListeners) {
            listener.onEvent();
        }
    }
}
