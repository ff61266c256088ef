/*
 * Callback contract for a login flow that reports a submitted phone number and a confirmation.
 */
package com.xm.busniess.login.callback;

public interface LoginCallback {
    void onPhoneSubmitted(String phoneNumber);
    void onConfirm();
}
