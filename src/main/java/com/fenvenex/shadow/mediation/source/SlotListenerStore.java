/*
 * Holds one Listener per int type in a SparseArray; putting a second listener for the same type
 * replaces the first.
 */
package com.fenvenex.shadow.mediation.source;

import android.util.SparseArray;

import com.fenvenex.shadow.mediation.api.Listener;

public class SlotListenerStore {

    private final SparseArray<Listener> listeners = new SparseArray<>();

    public void putListener(int type, Listener listener) {
        listeners.put(type, listener);
    }
}
