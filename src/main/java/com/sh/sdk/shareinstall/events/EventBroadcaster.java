/*
 * Provides one shared Observable that delivers NotifyEvent objects to registered observers on the
 * main thread. broadcastEvent wraps a bare type code in an event, and postEvent takes a ready-made
 * one. Both post a runnable to a main-looper Handler, so observers always run on the UI thread
 * even when the event is raised on another thread.
 */
package com.sh.sdk.shareinstall.events;

import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.data.NotifyEvent;

import java.util.Observable;

/**
 * 功能：简单的事件总线
 */
public class EventBroadcaster extends Observable {
    private Handler mainHandler;
    private static EventBroadcaster instance;

    public EventBroadcaster() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static EventBroadcaster getInstance() {
        if (null == instance) {
            synchronized (EventBroadcaster.class) {
                if (null == instance) {
                    instance = new EventBroadcaster();
                }
            }
        }
        return instance;
    }

    public void broadcastEvent(int eventType) {
        NotifyEvent event = new NotifyEvent();
        event.setType(eventType);
        postEvent(event);
    }

    public void postEvent(final NotifyEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // setChanged must come before notifyObservers, because Observable skips
                // notification while its changed flag is clear; notifyObservers then clears the
                // flag again.
                setChanged();
                notifyObservers(event);
            }
        });
    }
}
