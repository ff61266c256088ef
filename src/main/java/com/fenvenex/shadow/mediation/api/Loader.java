package com.fenvenex.shadow.mediation.api;

import android.content.Context;

import com.fenvenex.shadow.mediation.source.LoadRecord;

/**
 * Loads materials from one ad network; registered per network kind.
 */
public interface Loader<T> {
    /**
     * Results arrive through callback, not a return value.
     */
    void load(Context context, LoadRecord record, SourceCallback<T> callback);
}
