package com.fenvenex.shadow.mediation.api;

/**
 * XmRewardSource counts onFinished as the reward earned, before onClosed reports it.
 */
public interface MaterialInteractionListener {
    void onExposed();

    void onClicked();

    void onClosed();

    void onFinished();
}
