package com.fenvenex.shadow.mediation.source;

import android.util.SparseArray;

import com.fenvenex.shadow.mediation.api.Loader;

/**
 * Maps an integer id to its loader.
 */
public class LoaderRegistry {
    private final SparseArray<Loader<?>> loaders = new SparseArray<>();

    public <T> Loader<T> getLoader(int msId) {
        Loader<?> sourceLoader = loaders.get(msId);
        // Unknown ids get a fresh loader that reports an "empty source" error instead of null. The
        // cast is unchecked.
        return sourceLoader == null ? new EmptySourceCallback() : (Loader<T>) sourceLoader;
    }

    public void registerLoader(int msId, Loader<?> loader) {
        // Replaces any loader already registered for the same id.
        loaders.put(msId, loader);
    }
}
