/*
 * Serves ad materials for one slot. A load first tries a pooled material, then, when needed, tries
 * the configured sources in turn on a posted task. dispatchLoad refreshes the slot config and
 * decides whether to roll. rollSources starts each source's Loader and paces the sources with a
 * one-permit semaphore. Every source's RollResultCallback shares the roll's counters, its finished
 * flag and the caller's delivered flag. Among the roll's own outcomes (the first material, a
 * timeout or an all-failed error), only the one that claims both flags reaches the caller; surplus
 * materials go to the pool, and results are posted on the SDK handler.
 */
package com.fenvenex.shadow.mediation.source;

import android.os.Handler;
import android.os.SystemClock;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.BaseService;
import com.fenvenex.shadow.base.NamedTask;
import com.fenvenex.shadow.base.Priority;
import com.fenvenex.shadow.mediation.api.ExposureListener;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.api.Loader;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.MaterialCache;
import com.fenvenex.shadow.mediation.api.MaterialSource;
import com.fenvenex.shadow.mediation.api.SourceCallback;
import com.fenvenex.shadow.mediation.core.AdSdkCore;
import com.fenvenex.shadow.mediation.polling.ConfigManager;
import com.fenvenex.shadow.mediation.polling.SlotConfig;
import com.fenvenex.shadow.mediation.polling.SourceItem;
import com.fenvenex.shadow.mediation.report.MaterialExposure;
import com.fenvenex.shadow.mediation.report.ReportHelper;
import com.fenvenex.shadow.settings.SdkSwitch;
import com.fenvenex.xm.util.MaterialTracker;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MaterialRoller<T extends Material> implements MaterialSource<T> {

    /**
     * Pool that load draws from first and that surplus roll results are offered to; every
     * RollResultCallback of this roller shares it.
     */
    private MaterialCache<T> cache;

    private BaseService environment = AdSdkManager.getInstance();
    private String slotId;
    private int slotType;
    private Handler handler;
    /**
     * Handed back to ConfigManager.fetch on every load and overwritten with what it returns.
     */
    private SlotConfig config;
    /**
     * Uptime in milliseconds at which the latest roll got past the cache checks.
     */
    private long lastRollTime;

    public MaterialRoller(String slotId, int slotType) {
        this.slotId = slotId;
        this.slotType = slotType;

        // Slot type 5 pools materials in an ActivityPool; every other type uses a SourcePool.
        this.cache = slotType == 5 ? new ActivityPool<T>(4) : new SourcePool<T>(4);
        this.handler = AdSdkManager.getInstance().getHandler();
    }

    @Override
    public void load(final boolean isDelay, boolean useCache, final SourceConfig sourceConfig, final LoadCallback<T> callback) {
        dispatchLoad(isDelay, useCache, sourceConfig, callback);
    }

    private void dispatchLoad(final boolean isDelay, boolean useCache, final SourceConfig sourceConfig, final LoadCallback<T> callback) {
        config = ConfigManager.fetch(slotId, slotType, config);
        if (config == null || !config.isEnabled()) {
            notifyConfigOff(callback);
            return;
        }

        // take may return null, and the cast passes null through; a null, expired or in-use
        // material is not delivered.
        final T cachedMaterial = cache.take(useCache);
        final ManagedSource loadedMaterial = (ManagedSource) cachedMaterial;
        // Each source callback also receives this as its notified flag, so once a pooled material
        // has been delivered, the roll can no longer report a material, timeout or error to the
        // caller.
        final AtomicBoolean hasLoaded = new AtomicBoolean(false);

        if (loadedMaterial != null && !loadedMaterial.isExpired() && !loadedMaterial.isInUse()) {
            loadedMaterial.setReady(true);
            notifySuccess(callback, cachedMaterial);
            hasLoaded.set(true);
        }
        // Tracks whatever take returned, whether or not it was delivered, including null.
        MaterialTracker.track(loadedMaterial);

        // A delivered hit with materials still pooled needs no refill. An empty pool, or nothing
        // delivered, goes on to roll the sources.
        if (hasLoaded.get() && !cache.isEmpty()) {
            return;
        }

        // After a hit with an empty pool, a refill happens only when isDelay is true. Example:
        // hit, empty pool and isDelay false returns here; isDelay true rolls to refill the pool.
        if (hasLoaded.get() && !isDelay) {
            return;
        }

        lastRollTime = SystemClock.uptimeMillis();

        final List<SourceItem> sources = config.getItems();

        boolean isSourcesEmpty = sources == null || sources.isEmpty();
        // With no sources, the caller hears empty_config only if nothing was delivered; after a
        // delivery this simply returns.
        if (isSourcesEmpty && !hasLoaded.get()) {
            notifyEmptyConfig(callback);
            hasLoaded.set(true);
            return;
        }
        if (isSourcesEmpty) {
            return;
        }

        // Only the first source's slot type is compared with this roller's; the other items are
        // not checked.
        SourceItem item = sources.get(0);
        if (slotType != item.slotType) {
            notifySlotTypeMismatch(callback);
            hasLoaded.set(true);
            return;
        }

        postRoll(sources, hasLoaded, sourceConfig, callback);
    }

    private void postRoll(final List<SourceItem> sources, final AtomicBoolean hasLoaded,
                          final SourceConfig sourceConfig, final LoadCallback<T> callback) {
        // rollSources can wait seconds per source on the semaphore, so it is posted as a task
        // rather than run in the caller of load.
        AdSdkManager.getInstance().post(new NamedTask() {
            @Override
            public String getName() {
                return "Mediation-Roll";
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }

            @Override
            public void run() {
                rollSources(sources, hasLoaded, sourceConfig, callback);
            }
        });
    }

    /**
     * Starts sources in list order. Each one starts after all earlier ones have reported back, or
     * after the per-source wait ends, whichever comes first. tryAcquire's result is ignored, so a
     * wait that timed out still starts the next source. finished becomes 1 on the first claimed
     * outcome and stops further starts.
     */
    private void rollSources(List<SourceItem> sources, AtomicBoolean hasLoaded, final SourceConfig sourceConfig, final LoadCallback<T> callback) {
        final AtomicInteger finished = new AtomicInteger(0);
        // Counts sources started but not yet reported; the callback that brings it to 0 releases
        // the single permit.
        final AtomicInteger pending = new AtomicInteger(0);
        // One permit at the start lets the first source begin at once.
        final Semaphore semaphore = new Semaphore(1);
        final AtomicInteger failedCount = new AtomicInteger(0);
        // Rank 2 selects paced mode: a 3 s wait per source and one overall timer. Other ranks wait
        // 1 s per source, then up to 1.5 s at the end.
        final boolean orderly = sourceConfig.getRank() == 2;

        long timeout = 1000L;
        if (orderly) {
            timeout = 3000L;
            // The overall limit is 3500 ms per source, capped at 8000 ms from three sources on.
            // Example: 1 source gives 3500, 2 give 7000, 5 give 8000.
            long timeoutDelay = sources.size() >= 3 ? 8000L : (long) sources.size() * 3500;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reports a timeout only if no outcome has claimed the roll and the caller has
                    // had no result yet.
                    if (finished.compareAndSet(0, 1) && hasLoaded.compareAndSet(false, true)) {
                        notifyTimeout(callback);
                    }
                }
            }, timeoutDelay);
        }

        final StringBuilder errorMsg = new StringBuilder();
        final int total = sources.size();
        int currentIndex = 0;
        for (SourceItem item : sources) {
            try {
                semaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }

            // Counted before the finished check; once finished is 1, no more loads start.
            pending.incrementAndGet();
            if (finished.get() == 1) {
                return;
            }

            currentIndex++;
            LoadRecord record = new LoadRecord();
            record.appId = AdSdkManager.getInstance().getAppId();
            record.platform = item.platform;
            record.sourceAppId = item.sourceAppId;
            record.sourcePosId = item.sourcePosId;
            record.priority = item.priority;

            record.sourceId = sourceConfig.getSourceId();
            record.startTime = System.currentTimeMillis();
            // index is the 1-based position in the list, so the first source gets 1.
            record.index = currentIndex;

            record.slotId = slotId;
            record.codeId = item.codeId;
            record.slotType = item.slotType;
            record.adType = item.adType;
            record.price = sourceConfig.getPrice();
            record.weight = sourceConfig.getWeight();
            record.gameType = sourceConfig.getExtra("gametype");
            record.sdkSwitch = SdkSwitch.isOn() ? "1" : "0";
            record.timeout = sourceConfig.getTimeout();

            // 广告样式
            record.vivoStyle = "1".equals(sourceConfig.getExtra("vivostyle"));

            // The request is reported before the loader starts; the source's callback later
            // reports the result on the same record.
            ReportHelper.reportRequest(record);

            // The Loader is chosen by the item's source type. All callbacks share this roll's
            // counters, flags, error buffer, pool and handler.
            Loader loader = AdSdkCore.getInstance().getLoader(item.getSourceType());
            RollResultCallback<T> sourceCallback = new RollResultCallback<>(record, finished,
                    pending, semaphore, hasLoaded, failedCount, total, errorMsg,
                    callback, cache, handler);
            loader.load(AdSdkManager.getInstance().getContext(), record, sourceCallback);
        }

        // Non-paced rolls wait once more, up to 1.5 s, for the remaining sources. If nothing has
        // claimed the roll by then, the caller gets a timeout.
        if (!orderly) {
            try {
                semaphore.tryAcquire(1500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            if (finished.compareAndSet(0, 1) && hasLoaded.compareAndSet(false, true)) {
                notifyTimeout(callback);
            }
        }
    }

    /**
     * Each notify method posts to the SDK handler and does nothing when the callback is null.
     * Error codes are 2 config_off, 3 empty_config, 4 timeout and 8 slot type mismatch; the
     * callbacks below add 6 and 90002.
     */
    private void notifySuccess(final LoadCallback<T> callback, final T material) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(material);
            }
        });
    }

    private void notifyConfigOff(final LoadCallback<T> callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new LoadMaterialError(2, "config_off"));
            }
        });
    }

    private void notifyEmptyConfig(final LoadCallback<T> callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new LoadMaterialError(3, "empty_config"));
            }
        });
    }

    private void notifyTimeout(final LoadCallback<T> callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new LoadMaterialError(4, "timeout"));
            }
        });
    }

    private void notifySlotTypeMismatch(final LoadCallback<T> callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new LoadMaterialError(8, "发起广告的slottype和云控的slottype不一致"));
            }
        });
    }

    /**
     * Receives one source's result; each source of a roll gets its own instance over the shared
     * state.
     */
    private static class RollResultCallback<T extends Material> implements SourceCallback<T> {

        private final LoadRecord loadRecord;
        private final AtomicInteger finished;
        private final AtomicInteger pendingCount;
        private final Semaphore semaphore;
        private final int totalCount;
        private final AtomicInteger failureCount;
        private final AtomicBoolean notified;
        private final StringBuilder errors;
        private final LoadCallback<T> listener;
        private final Handler handler;
        private final MaterialCache<T> cache;
        private BaseService service = AdSdkManager.getInstance();

        public RollResultCallback(LoadRecord loadRecord, AtomicInteger finished,
                                  AtomicInteger pendingCount, Semaphore semaphore, AtomicBoolean notified,
                                  AtomicInteger failureCount, int totalCount, StringBuilder errors,
                                  LoadCallback<T> listener, MaterialCache<T> cache, Handler handler) {
            this.loadRecord = loadRecord;
            this.finished = finished;
            this.pendingCount = pendingCount;
            this.semaphore = semaphore;
            this.notified = notified;
            this.failureCount = failureCount;
            this.totalCount = totalCount;
            this.errors = errors;
            this.listener = listener;
            this.cache = cache;
            this.handler = handler;
        }

        @Override
        public void onSuccess(List<T> materials) {
            // A null or empty result counts as a failure with code 6 and goes through the failure
            // count and error buffer like any other error.
            if (materials == null || materials.isEmpty()) {
                onError(new LoadMaterialError(6, "callback empty"));
                return;
            }
            loadRecord.endTime = System.currentTimeMillis();
            loadRecord.count = materials.size();
            ReportHelper.reportResult(loadRecord);
            // Each material keeps its request record; only valid ones get a MaterialExposure as
            // both status listener and exposure listener.
            for (T m : materials) {
                ManagedSource material = (ManagedSource) m;
                material.setRequest(loadRecord);
                if (material.isValid()) {
                    MaterialExposure exposure = new MaterialExposure(material);
                    material.setStatusListener(exposure);
                    material.addListener((ExposureListener) exposure);
                }
            }
            deliverLoaded(materials);
        }

        /**
         * Runs at the front of the handler queue. The first success to claim the roll offers its
         * first material to the caller. If onLoaded returns true, that material is removed from
         * the list, so the list must be mutable. Everything left, including the first material if
         * it was refused or the roll was already claimed, is offered to the pool.
         */
        private void deliverLoaded(final List<T> materials) {
            Runnable loadTask = new Runnable() {
                @Override
                public void run() {
                    // finished is claimed even when notified is already true, so a refill roll
                    // stops after its first success and pools all of its materials.
                    if (finished.compareAndSet(0, 1) && notified.compareAndSet(false, true)) {
                        T first = materials.get(0);
                        if (listener != null && listener.onLoaded(first)) {
                            materials.remove(0);
                            MaterialTracker.track(first, false);
                        }
                    }

                    for (T material : materials) {
                        MaterialTracker.track(cache.offer(material), true);
                    }

                    // Decremented only after pooling, so the roll's next wait cannot end before
                    // this result has been handled.
                    if (pendingCount.decrementAndGet() == 0) {
                        semaphore.release();
                    }
                }
            };
            handler.postAtFrontOfQueue(loadTask);
        }

        @Override
        public void onError(LoadMaterialError error) {
            loadRecord.endTime = System.currentTimeMillis();
            loadRecord.count = 0;
            loadRecord.errorCode = error.getCode();
            loadRecord.errorMessage = error.getMessage();

            ReportHelper.reportResult(loadRecord);

            // Each failure appends platform:message; to the shared buffer, with both parts run
            // through the service's sanitize. Two failed sources give two entries, in the order
            // they failed.
            errors.append(service.sanitize(loadRecord.platform)).append(":").append(service.sanitize(error.getMessage())).append(";");
            // Reached only when every source of the roll has failed; a single success keeps the
            // count below total.
            if (failureCount.incrementAndGet() == totalCount) {
                postError(90002, errors.toString());
            }

            // Released only after the outcome above, so the roll's last wait cannot report a
            // timeout for a roll whose sources have all failed.
            if (pendingCount.decrementAndGet() == 0) {
                semaphore.release();
            }
        }

        /**
         * Claims the roll even when listener is null, because both compareAndSet calls run before
         * the null check.
         */
        private void postError(final int code, final String msg) {
            // The roll is claimed here, not on the handler, for the same reason.
            if (finished.compareAndSet(0, 1) && notified.compareAndSet(false, true)
                    && listener != null) {
                Runnable loadTask = new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new LoadMaterialError(code, msg));
                    }
                };
                handler.postAtFrontOfQueue(loadTask);
            }
        }
    }
}
