/*
 * Counts started activities across the app to tell when it moves between foreground and
 * background. Each change of state is sent once to weakly held listeners, and also as an event
 * with code 2 carrying true for foreground or false for background. register installs a single
 * instance as the Application's lifecycle callbacks. After that, the started and stopped callbacks
 * adjust the shared static count and call dispatchLifecycle, which compares it with the last state
 * seen. The created and destroyed callbacks keep ActivityStack in step.
 */
package com.xm.business.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xm.business.activity.ActivityStack;
import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 跟踪Activity生命周期，分发应用前后台事件
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onStart and onStop; above zero means foreground. Android starts
     * the next activity before stopping the previous one, so switching between two pages moves the
     * count 1→2→1 and it never reaches zero.
     */
    private static int startedCount = 0;

    /**
     * Last state seen by dispatchLifecycle. Both start false, so the first started activity fires
     * a foreground event, and no background event can fire before it.
     */
    private static boolean wasForeground;
    private static boolean wasBackground;

    private static ActivityTracker instance;

    public static interface Listener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    /**
     * 注册到Application，只注册一次
     */
    public static void register(Application application) {
        // Double-checked creation so the callbacks are registered with the Application only once.
        // Later calls, even with another Application, do nothing.
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        dispatchLifecycle(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        dispatchLifecycle(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.remove(activity);
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Fires only on a change of state. For example, a count going 0→1 gives isForeground true
     * while wasForeground is false, so the foreground listeners run. The next start (1→2) finds
     * wasForeground already true and fires nothing. Stopping the last activity (1→0) fires the
     * background notification once.
     */
    private static void dispatchLifecycle(Activity activity) {
        boolean isForeground = isForeground();
        boolean isBackground = !isForeground;
        if (!wasForeground && isForeground) {
            notifyForeground(activity);
        }

        if (!wasBackground && isBackground) {
            notifyBackground(activity);
        }

        wasForeground = isForeground;
        wasBackground = isBackground;
    }

    /**
     * Synchronized on the class, like addListener, so the list is not changed while it is being
     * walked. Holders whose listener has been collected are skipped, not removed.
     */
    private static synchronized void notifyForeground(Activity activity) {
        for (ListenerHolder holder : listeners) {
            Listener listener = holder.getListener();
            if (listener != null) {
                listener.onForeground(activity);
            }
        }
        // Besides the listeners, the state is broadcast through EventNotifier as code 2 with data
        // true here, and false in notifyBackground.
        EventMessage message = new EventMessage();
        message.setCode(2);
        message.setData(true);
        EventNotifier.getInstance().dispatchEvent(message);
    }

    private static synchronized void notifyBackground(Activity activity) {
        for (ListenerHolder holder : listeners) {
            Listener listener = holder.getListener();
            if (listener != null) {
                listener.onBackground(activity);
            }
        }
        EventMessage message = new EventMessage();
        message.setCode(2);
        message.setData(false);
        EventNotifier.getInstance().dispatchEvent(message);
    }

    /**
     * Holders are never removed. Dead ones are refilled by addListener, so the list only grows
     * when every slot is alive.
     */
    private static final List<ListenerHolder> listeners = new LinkedList<>();

    /**
     * Keeps the listener in a WeakReference, so registering does not stop the listener from being
     * collected. replaceListener lets a dead slot take a new listener.
     */
    static class ListenerHolder {
        WeakReference<Listener> listenerRef;

        ListenerHolder(Listener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        boolean isAlive() {
            return listenerRef != null && listenerRef.get() != null;
        }

        void replaceListener(Listener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        Listener getListener() {
            return listenerRef == null ? null : listenerRef.get();
        }
    }

    /**
     * Null is ignored. The first holder whose listener was collected is reused, and a new holder
     * is appended only if all are alive. Adding the same listener twice creates two holders, so it
     * is notified twice.
     */
    public static synchronized void addListener(Listener listener) {
        if (listener == null) {
            return;
        }

        // 插入弱引用，优先复用已失效的位置

        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ListenerHolder holder = listeners.get(i);
            if (!holder.isAlive()) {
                holder.replaceListener(listener);
                return;
            }
        }
        listeners.add(new ListenerHolder(listener));
    }
}
