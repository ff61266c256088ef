/*
 * Keeps a bounded pool of materials tied to Activity lifetimes. A material bound to an Activity is
 * refused by put when that Activity is null or no longer alive. A lifecycle listener, registered
 * in the constructor, purges entries whenever any Activity is destroyed. Eviction when the pool is
 * full is inherited from SourcePool.
 */
package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.lifecycle.ActivityLifecycleAdapter;
import com.fenvenex.shadow.lifecycle.ActivityLifecycleMonitor;
import com.fenvenex.shadow.mediation.api.Material;

import java.util.Iterator;

public class ActivityPool<T extends Material> extends SourcePool<T> {
    private ActivityLifecycleAdapter activityListener = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            removeFinishedActivities(activity);
        }
    };

    public ActivityPool(int maxSize) {
        super(maxSize);
        ActivityLifecycleMonitor.register(activityListener);
    }

    /**
     * 入队列，绑定的Activity已不可用时不入队列
     *
     * @param source 物料
     * @return 被挤出的旧物料；没有被挤出或未入队列时返回null
     */
    @Override
    public synchronized T put(T source) {
        // Every item must be a ManagedSource, or this cast throws ClassCastException.
        ManagedSource m = (ManagedSource) source;
        if (m.hasActivity()) {
            Activity activity = m.getActivity();
            if (activity == null) {
                // A refused material is not added, and the caller gets null, the same result as
                // "nothing evicted".
                return null;
            }
            if (!AdSdkManager.getInstance().isActivityAlive(activity)) {
                return null;
            }
            return super.put(source);
        } else {
            return super.put(source);
        }
    }

    /**
     * Besides the just-destroyed Activity, this also drops entries whose bound Activity is no
     * longer alive, so one event also clears leftovers. Entries with no Activity stay. Removing
     * through the iterator avoids ConcurrentModificationException.
     */
    protected synchronized void removeFinishedActivities(Activity activity) {
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            ManagedSource m = (ManagedSource) t;
            if (m.hasActivity()) {
                Activity boundActivity = m.getActivity();
                if (boundActivity == activity) {
                    iterator.remove();
                } else if (!AdSdkManager.getInstance().isActivityAlive(boundActivity)) {
                    iterator.remove();
                }
            }
        }
    }
}
