/*
 * Maps integer source kinds to loaders. A kind with no registered loader gets a new
 * EmptySourceLoader, so callers never receive null.
 */
package com.fenvenex.shadow.mediation.source;

import android.util.SparseArray;

import com.fenvenex.shadow.mediation.api.Loader;

public class LoaderRegistry {
    private final SparseArray<Loader<?>> loaders = new SparseArray<>();

    public <T> Loader<T> getLoader(int kind) {
        Loader<?> sourceLoader = loaders.get(kind);
        // The cast is unchecked: the caller's T is not verified against the registered loader.
        return sourceLoader == null ? new EmptySourceLoader() : (Loader<T>) sourceLoader;
    }

    public void registerLoader(int kind, Loader<?> loader) {
        // Registering a kind a second time replaces the earlier loader.
        loaders.put(kind, loader);
    }
}
