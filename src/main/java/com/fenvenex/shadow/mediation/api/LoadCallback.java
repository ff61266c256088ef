package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

/**
 * Result of a slot load. onLoad returns whether the material was taken; the SDK calls onLoaded.
 */
public abstract class LoadCallback<T> {
    public abstract boolean onLoad(T material);

    public abstract void onError(LoadMaterialError error);

    /**
     * Overriding this instead of onLoad lets a subclass wrap what the SDK delivers.
     */
    public boolean onLoaded(T material) {
        return onLoad(material);
    }
}
