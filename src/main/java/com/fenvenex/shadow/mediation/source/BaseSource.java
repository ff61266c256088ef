/*
 * Holds the shared state of a managed material: a random unique id, a creation time used for a
 * 30-minute expiry, a last-used time, a ready flag, a usage counter, the load record and weakly
 * held exposure listeners. Host interaction events pass through a SourceCallbackProxy built in the
 * constructor. That proxy reports each event before forwarding it to the listener given to
 * setInteractionListener. SourcePool reads isExpired, isInUse and getLastUsedTime to choose what
 * to hand out or evict.
 */
package com.fenvenex.shadow.mediation.source;

import android.app.Activity;
import android.os.SystemClock;

import com.fenvenex.shadow.base.WeakHolder;
import com.fenvenex.shadow.mediation.api.AdCallback;
import com.fenvenex.shadow.mediation.api.ExposureListener;
import com.fenvenex.shadow.mediation.api.MaterialInteractionListener;
import com.fenvenex.shadow.mediation.report.MaterialExposure;

import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

public abstract class BaseSource implements ManagedSource {
    protected AdCallback adCallback;
    protected HashSet<WeakHolder<ExposureListener>> listeners;
    private MaterialExposure statusListener;
    private SourceCallbackProxy callbackProxy;
    private String uniqueId;
    private LoadRecord request;
    private int showCount;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes and fits in an int before it is widened
     * to long.
     */
    private final long expireMillis = 30 * 60 * 1000;
    /**
     * elapsedRealtime counts from boot and ignores wall-clock changes, so a user changing the time
     * cannot make a material expire early or late.
     */
    private long createdTime = SystemClock.elapsedRealtime();
    /**
     * This starts at 0, so a new material passes SourcePool's 100 ms reuse check at once (0 < now
     * - 100 whenever now > 100).
     */
    private long lastUsedTime;
    private boolean ready;
    private int usageCount;

    public BaseSource() {
        this.uniqueId = UUID.randomUUID().toString();
        this.callbackProxy = new SourceCallbackProxy(this);
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public boolean isExpired() {
        // The comparison is strict, so a material aged exactly 1,800,000 ms is still not expired.
        return SystemClock.elapsedRealtime() - createdTime > expireMillis;
    }

    @Override
    public boolean isInUse() {
        return showCount > 0;
    }

    @Override
    public void markUsed() {
        // SourcePool.take calls this when it rotates a material out, opening a 100 ms window in
        // which that material is not handed out again.
        lastUsedTime = SystemClock.elapsedRealtime();
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public MaterialInteractionListener getCallbackProxy() {
        return callbackProxy;
    }

    /**
     * The host's listener, told of exposure, clicks, close and finish after they are reported.
     */
    public void setInteractionListener(MaterialInteractionListener listener) {
        callbackProxy.setDelegate(listener);
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public int getUsageCount() {
        return usageCount;
    }

    @Override
    public void incrementUsageCount() {
        ++usageCount;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 获取素材对应的记录信息
     */
    public LoadRecord getRequest() {
        return request;
    }

    @Override
    public void setRequest(LoadRecord request) {
        this.request = request;
    }

    @Override
    public void addListener(ExposureListener listener) {
        if (listener == null) {
            return;
        }
        // The set is created lazily, so getListeners returns null until the first non-null
        // listener is added.
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        // Listeners are held weakly, so one the host no longer references can vanish. Whether
        // adding the same listener twice makes two entries depends on WeakHolder's equals and
        // hashCode.
        WeakHolder<ExposureListener> weak = new WeakHolder<>(listener);
        listeners.add(weak);
    }

    public HashSet<WeakHolder<ExposureListener>> getListeners() {
        return listeners;
    }

    @Override
    public void setStatusListener(MaterialExposure listener) {
        this.statusListener = listener;
    }


    /**
     * 设置可见
     */
    @Override
    public void setVisible(boolean visible) {

    }

    /**
     * 是否关联了Activity
     *
     * @return 默认没有关联
     */
    @Override
    public boolean hasActivity() {
        return false;
    }

    /**
     * 获取关联的Activity，没有就返回null
     *
     * @return Activity
     */
    @Override
    public Activity getActivity() {
        return null;
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }
}
