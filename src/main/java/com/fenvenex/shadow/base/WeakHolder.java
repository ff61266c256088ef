package com.fenvenex.shadow.base;

import java.lang.ref.WeakReference;

/**
 * Weak reference usable as a set or map key: two holders are equal when they hold the same object.
 */
public class WeakHolder<T> {
    private final WeakReference<T> reference;
    /**
     * Taken from identity at construction, so the hash stays the same after the referent is
     * collected and the holder can still be found and removed.
     */
    private final int hash;

    public WeakHolder(T referent) {
        reference = new WeakReference<>(referent);
        hash = System.identityHashCode(referent);
    }

    public T get() {
        return reference.get();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WeakHolder)) {
            return false;
        }
        T referent = get();
        // A cleared holder only equals itself.
        return referent != null && referent == ((WeakHolder<?>) o).get();
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
