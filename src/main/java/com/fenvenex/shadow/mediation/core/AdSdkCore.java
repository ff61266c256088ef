/*
 * A process-wide singleton that holds the mediation SDK's shared registries and its per-slot
 * source pools. init builds it once from a MediationConfig, and getInstance returns whatever init
 * stored, so it is null before the first init. The constructor creates the loader registry,
 * listener store, ad cache, cache info, settings and data tracker, then starts polling through
 * PollingController when the base service reports polling as enabled. Loaders and listeners are
 * registered by an int kind, and loadAd hands each request to a pooled source looked up by slot
 * id.
 */
package com.fenvenex.shadow.mediation.core;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.mediation.MediationConfig;
import com.fenvenex.shadow.mediation.api.AdConfig;
import com.fenvenex.shadow.mediation.api.Listener;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.api.Loader;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.SourceRequest;
import com.fenvenex.shadow.mediation.data.AdSettings;
import com.fenvenex.shadow.mediation.data.CacheInfo;
import com.fenvenex.shadow.mediation.data.CacheInfoImpl;
import com.fenvenex.shadow.mediation.data.DataTracker;
import com.fenvenex.shadow.mediation.data.DataTrackerImpl;
import com.fenvenex.shadow.mediation.polling.AdCache;
import com.fenvenex.shadow.mediation.polling.AdCacheImpl;
import com.fenvenex.shadow.mediation.polling.PollingController;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.AdSourceH;
import com.fenvenex.shadow.mediation.source.LoaderRegistry;
import com.fenvenex.shadow.mediation.source.PricedSource;
import com.fenvenex.shadow.mediation.source.ShowableSource;
import com.fenvenex.shadow.mediation.source.SlotListenerStore;
import com.fenvenex.shadow.mediation.source.SourceCache;
import com.fenvenex.shadow.mediation.source.SourceConfig;
import com.fenvenex.shadow.mediation.source.UrlSource;

public class AdSdkCore {
    private static AdSdkCore instance;
    /**
     * Set before the instance is built, so every later init call returns at once, even one with a
     * different MediationConfig.
     */
    private static boolean initialized = false;

    public static void init(MediationConfig mediationConfig) {
        if (initialized) {
            return;
        }
        // The flag is raised before construction, so if the constructor throws, initialized stays
        // true, instance stays null and later init calls cannot retry.
        initialized = true;
        instance = new AdSdkCore(mediationConfig);
    }

    public static AdSdkCore getInstance() {
        return instance;
    }

    private final AdConfig config;
    private final SlotListenerStore listenerRegistry;
    private final AdCacheImpl adCache;
    private final LoaderRegistry loaderRegistry;
    private final CacheInfoImpl cacheInfo;
    private final AdSettings adSettings;
    private final DataTrackerImpl dataTracker;

    private final SourceCache<ShowableSource> showableSourcePool = new SourceCache<>(2);
    private final SourceCache<PricedSource> pricedSourcePool = new SourceCache<>(1);
    private final SourceCache<AdSource> adSourcePool = new SourceCache<>(4);
    private final SourceCache<UrlSource> urlSourcePool = new SourceCache<>(5);
    private final SourceCache<AdSourceH> adSourceHPool = new SourceCache<>(6);

    private AdSdkCore(MediationConfig mediationConfig) {
        // The AdConfig is read once here, and getConfig keeps returning this same object.
        config = mediationConfig.getAdConfig();
        listenerRegistry = new SlotListenerStore();
        adCache = new AdCacheImpl();
        loaderRegistry = new LoaderRegistry();
        cacheInfo = new CacheInfoImpl();
        adSettings = new AdSettings();
        dataTracker = new DataTrackerImpl();

        // AdSdkManager.getService() must already be usable here; MediationAdapter calls
        // AdSdkManager.init before AdSdkCore.init for this reason.
        if (AdSdkManager.getService().isPollingEnabled()) {
            PollingController.getInstance().startPolling();
        }
        // PollingController.init runs whether or not polling was started, and it runs after
        // startPolling.
        PollingController.getInstance().init();
    }

    /**
     * T is inferred at the call site and is not checked against what was registered, so the caller
     * must ask for the material type registered under this kind.
     */
    public <T extends Material> Loader<T> getLoader(int kind) {
        return loaderRegistry.getLoader(kind);
    }

    /**
     * Exposes the AdSettings object through its SourceRequest type.
     */
    public SourceRequest getAdSettings() {
        return adSettings;
    }

    public CacheInfo getCacheInfo() {
        return cacheInfo;
    }

    public AdCache getAdCache() {
        return adCache;
    }

    public AdConfig getConfig() {
        return config;
    }

    public DataTracker getDataTracker() {
        return dataTracker;
    }

    public void registerLoader(int kind, Loader<? extends Material> loader) {
        loaderRegistry.registerLoader(kind, loader);
    }

    public void registerListener(int kind, Listener listener) {
        listenerRegistry.putListener(kind, listener);
    }

    /**
     * The config is forced to type 2 to match showableSourcePool, and each slot id reuses one
     * pooled source.
     */
    public void loadAd(String slotId, boolean autoPoll, boolean reload, SourceConfig config,
            LoadCallback<ShowableSource> callback) {
        // Changes the caller's SourceConfig in place, so the caller sees type 2 afterwards; a null
        // config throws NullPointerException here.
        config.setType(2);
        // getOrCreate keys the pool by slotId, so repeated loads for one slot go through the same
        // source object.
        showableSourcePool.getOrCreate(slotId).load(autoPoll, reload, config, callback);
    }
}
