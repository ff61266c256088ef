/*
 * Receives the skip or confirm choice from the optional update dialog.
 */
package com.xm.business.app.update.manager;

public interface UpdateCallback {

    void onSkip();

    void onConfirm();

}
