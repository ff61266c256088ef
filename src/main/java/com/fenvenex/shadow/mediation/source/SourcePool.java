/*
 * Fixed-capacity queue of materials. put appends and, when the queue is full, evicts one entry
 * first. take either removes the head or rotates it to the tail and stamps it used, refusing to
 * repeat the same head within 100 ms. Items must be ManagedSource because the checks cast to it.
 * Public methods other than offer synchronize on the pool; offer delegates to put.
 */
package com.fenvenex.shadow.mediation.source;

import android.os.SystemClock;

import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.MaterialCache;

import java.util.LinkedList;

public class SourcePool<T extends Material> implements MaterialCache<T> {
    protected final LinkedList<T> items;
    private final int capacity;

    public SourcePool(int capacity) {
        this.capacity = capacity;
        items = new LinkedList<>();
    }

    /**
     * 入队列，队列已满时先挤出一个旧物料
     *
     * @param source 物料
     * @return 被挤出的旧物料，没有则返回null
     */
    @Override
    public synchronized T put(T source) {
        T evicted = null;
        // Eviction happens before the add, so size never grows past capacity. For example, with
        // capacity 3 and three items, a fourth put evicts one and then appends, leaving three.
        if (items.size() >= capacity) {
            evicted = pickEvictable();
        }
        items.add(source);
        return evicted;
    }

    @Override
    public T offer(T source) {
        return put(source);
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized boolean hasAvailable() {
        if (items.isEmpty()) {
            return false;
        }
        ManagedSource m = (ManagedSource) items.peek();
        // Only the head is checked. For example, last used at 1000 ms and now 1150 ms gives 1000 <
        // 1050, so the head is available if it is also not in use and not expired.
        return (m.getLastUsedTime() < (SystemClock.elapsedRealtime() - 100)) && !m.isInUse() && !m.isExpired();
    }

    /**
     * checkDupe为true时直接取出队首；否则队首100毫秒内未被使用时把它移到队尾并返回
     */
    @Override
    public synchronized T take(boolean checkDupe) {
        if (items.isEmpty()) {
            return null;
        }
        T t = items.peek();
        // With checkDupe the head leaves the pool for good, and its last-used time is not updated.
        if (t != null && checkDupe) {
            items.removeFirst();
            return t;
        }
        ManagedSource m = (ManagedSource) t;
        if (m != null) {
            // Otherwise the head stays pooled and moves to the tail, so the next take sees another
            // item. If it is the only item, the 100 ms window blocks an immediate repeat.
            if (m.getLastUsedTime() < (SystemClock.elapsedRealtime() - 100)) {
                items.removeFirst();
                items.add(t);
                m.markUsed();
                return t;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 优先挤出最后一个已过期或正在使用的物料，没有则挤出队首
     */
    private T pickEvictable() {
        T target = null;
        for (T t : items) {
            ManagedSource m = (ManagedSource) t;
            if (!m.isExpired()) {
                if (!m.isInUse()) {
                    continue;
                }
            }
            target = t;
        }
        if (target == null) {
            target = items.removeFirst();
        } else {
            items.remove(target);
        }
        return target;
    }
}
