/*
 * Counts started activities across the whole app to decide whether it is in the foreground, and
 * tells registered ForegroundListener objects when that state flips. register installs one
 * instance as the Application's lifecycle callbacks; onActivityStarted and onActivityStopped
 * adjust a shared static counter and call dispatchChange, which compares the new state with the
 * remembered one. Listeners are held weakly in a static list whose dead entries are reused, so an
 * owner must keep its listener reachable to keep receiving events.
 */
package com.xm.xmcommon.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xm.xmcommon.business.device.DeviceInfoProvider;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity生命周期追踪器
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * 前后台切换监听器
     */
    public interface ForegroundListener {

        /**
         * 切换至前台
         * @param activity
         * @param inList 是否为列表中的Activity
         */
        void onForeground(Activity activity, boolean inList);

        /**
         * 切换至后台
         * @param activity
         * @param inList 是否为列表中的Activity
         */
        void onBackground(Activity activity, boolean inList);
    }

    /**
     * The single registered instance; null until register is first called.
     */
    private static ActivityTracker instance;
    /**
     * Raised on every start and lowered on every stop; any value above zero counts as foreground.
     */
    private static int startedCount = 0;
    /**
     * Last state seen by dispatchChange; both flags start false, so the first start fires
     * onForeground.
     */
    private static boolean lastForeground;
    private static boolean lastBackground;

    private static final List<ListenerRef> listeners = new LinkedList<>();

    /**
     * 注册追踪器
     */
    public static void register(Application application) {
        if (instance == null) {
            // The check is repeated under the lock so two racing calls register only one instance;
            // later calls, whatever Application they pass, do nothing.
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // No-op
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activity开始
        startedCount++;
        // Going from 0 to 1 fires onForeground; starts that leave the count above 1 notify nobody.
        dispatchChange(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // No-op
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // No-op
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Activity停止
        startedCount--;
        // Only the stop that brings the count to 0 fires onBackground. The next activity's start
        // normally arrives before the previous one's stop, so moving between activities keeps the
        // count above zero.
        dispatchChange(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // No-op
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // No-op
    }

    /**
     * 是否处于前台
     */
    public static boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * 分发前后台切换事件
     */
    private static void dispatchChange(Activity activity) {
        // 判断是否为目标Activity
        boolean inList = DeviceInfoProvider.getInstance().isListedActivity(activity.getClass().getSimpleName());

        // inList comes from the activity's simple class name via DeviceInfoProvider and is passed
        // unchanged to every listener.
        boolean isForeground = isForeground();
        boolean isBackground = !isForeground;

        // 判断状态是否发生变化
        if (!lastForeground && isForeground) {
            // Trace: in the background one activity starts; the count becomes 1, isForeground is
            // true and lastForeground false, so this fires. The flags then become true and false,
            // and further starts stay silent until the count returns to 0.
            notifyForeground(activity, inList);
        }
        if (!lastBackground && isBackground) {
            notifyBackground(activity, inList);
        }

        // Both flags are updated on every call, so each transition produces one event.
        lastForeground = isForeground;
        lastBackground = isBackground;
    }

    /**
     * 通知前台事件
     */
    private static synchronized void notifyForeground(Activity activity, boolean inList) {
        // Entries whose listener has been collected return null and are skipped; they stay in the
        // list.
        for (ListenerRef ref : listeners) {
            ForegroundListener listener = ref.getListener();
            if (listener != null) {
                listener.onForeground(activity, inList);
            }
        }
    }

    /**
     * 通知后台事件
     */
    private static synchronized void notifyBackground(Activity activity, boolean inList) {
        for (ListenerRef ref : listeners) {
            ForegroundListener listener = ref.getListener();
            if (listener != null) {
                listener.onBackground(activity, inList);
            }
        }
    }

    /**
     * 添加监听器
     */
    public static synchronized void addListener(ForegroundListener listener) {
        // Null listeners are ignored. There is no duplicate check, so a listener added twice gets
        // two entries and hears each event twice.
        if (listener == null) return;

        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ListenerRef ref = listeners.get(i);
            // 复用已死亡的监听器槽位
            if (!ref.isAlive()) {
                // A dead entry is reused in place, so the list grows only when every existing
                // entry is still live.
                ref.setListener(listener);
                return;
            }
        }
        // 添加新监听器
        listeners.add(new ListenerRef(listener));
    }

    /**
     * 监听器弱引用包装
     */
    static class ListenerRef {
        /**
         * Weak, so registering does not keep the listener, or anything it holds, from being
         * garbage-collected.
         */
        WeakReference<ForegroundListener> listener;

        ListenerRef(ForegroundListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        boolean isAlive() {
            return listener != null && listener.get() != null;
        }

        void setListener(ForegroundListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        ForegroundListener getListener() {
            return listener == null ? null : listener.get();
        }
    }
}
