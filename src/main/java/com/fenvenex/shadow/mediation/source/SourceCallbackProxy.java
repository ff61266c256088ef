/*
 * Sits between a material and the host's interaction listener. Exposure and click are first
 * reported through ReportHelper and then forwarded to the delegate, if one is set. Close and
 * finish are only forwarded.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.MaterialInteractionListener;
import com.fenvenex.shadow.mediation.report.ReportHelper;

class SourceCallbackProxy implements MaterialInteractionListener {

    private ManagedSource source;

    /**
     * Set through BaseSource.setInteractionListener; while null, nothing is forwarded.
     */
    private MaterialInteractionListener delegate;

    /**
     * There is one flag per proxy, and BaseSource creates one proxy per material, so exposure is
     * reported once per material. Every onExposed call still reaches the delegate.
     */
    private boolean exposed = false;

    public SourceCallbackProxy(ManagedSource source) {
        this.source = source;
    }

    void setDelegate(MaterialInteractionListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onExposed() {
        // 曝光只上报一次
        if (!exposed) {
            exposed = true;
            ReportHelper.reportExposure(source);
        }
        if (delegate != null) {
            delegate.onExposed();
        }
    }

    @Override
    public void onClicked() {
        // Unlike exposure, every click is reported, including repeats.
        ReportHelper.reportClick(source);
        if (delegate != null) {
            delegate.onClicked();
        }
    }

    @Override
    public void onClosed() {
        if (delegate != null) {
            delegate.onClosed();
        }
    }

    @Override
    public void onFinished() {
        if (delegate != null) {
            delegate.onFinished();
        }
    }

}
