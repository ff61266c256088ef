package com.fenvenex.shadow.mediation.service;

import com.fenvenex.shadow.mediation.api.Listener;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.api.Loader;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.source.ShowableSource;
import com.fenvenex.shadow.mediation.source.SourceConfig;

/**
 * What the mediation layer offers: network loaders and listeners register per kind, slots load.
 */
public interface MediationApi {
    /**
     * Loaders and listeners are keyed by the int kind. loadAd returns nothing; its result arrives
     * only through the callback.
     */
    void registerLoader(int kind, Loader<? extends Material> loader);

    void registerListener(int kind, Listener listener);

    void loadAd(String id, boolean refresh, SourceConfig config, LoadCallback<ShowableSource> callback);
}
