package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.ExposureListener;
import com.fenvenex.shadow.mediation.api.TrackedMaterial;
import com.fenvenex.shadow.mediation.report.MaterialExposure;

/**
 * Material whose lifecycle, listeners, visibility and reuse state are managed by the pools.
 */
public interface ManagedSource extends TrackedMaterial {
    /**
     * 添加素材事件监听器
     *
     * @param listener 素材事件监听器
     */
    void addListener(ExposureListener listener);

    /**
     * 设置素材事件监听器
     *
     * @param listener 素材事件监听器
     */
    void setStatusListener(MaterialExposure listener);

    /**
     * 设置请求的记录信息
     *
     * @param request 请求的记录信息
     */
    void setRequest(LoadRecord request);

    /**
     * 获取请求的记录信息
     */
    LoadRecord getRequest();

    /**
     * 设置素材可见
     */
    void setVisible(boolean visible);


    /**
     * Marks whether the material is ready to be shown.
     */
    void setReady(boolean ready);

    /**
     * 素材资源是否有效
     *
     * @return boolean 素材资源是否有效
     */
    boolean isValid();

    /**
     * 素材是否已过期
     *
     * @return 素材是否已过期
     */
    boolean isExpired();

    /**
     * When true, getActivity names the Activity the material is bound to.
     */
    boolean hasActivity();

    Activity getActivity();

    /**
     * In use means it has been shown at least once.
     */
    boolean isInUse();

    void markUsed();

    /**
     * Time of the last markUsed, on the elapsed-realtime clock; 0 if never marked.
     */
    long getLastUsedTime();
}
