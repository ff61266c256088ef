package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.SourceConfig;

/**
 * Loads the materials of one slot.
 */
public interface MaterialSource<T> {
    void load(boolean isDelay, boolean useCache, SourceConfig sourceConfig, LoadCallback<T> callback);
}
