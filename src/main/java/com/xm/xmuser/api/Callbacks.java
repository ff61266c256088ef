/*
 * Listener interfaces through which the SDK reports request outcomes. Most of them pair onSuccess
 * with onError(code, msg), while RequestCallback and StatusCallback add onCancel and StateCallback
 * reports a boolean state instead of success.
 */
package com.xm.xmuser.api;

public interface Callbacks {

    interface RequestCallback {
        void onSuccess();
        void onError(String code, String msg);
        void onCancel();
    }

    interface CompleteCallback {
        void onSuccess();
        void onError(String code, String msg);
    }

    interface StateCallback {
        void onError(String code, String msg);
        /**
         * Receives the state returned by SessionRequest.requestVisitorLogin, forwarded unchanged by
         * ConnectionManager.
         */
        void onStateChanged(boolean flag);
    }

    interface StatusCallback {
        void onSuccess();
        void onError(String code, String msg);
        void onCancel();
    }

    interface ErrorCallback {
        void onSuccess();
        void onError(String code, String msg);
    }

    /**
     * The only interface here with a single-argument success method, receiving a message string,
     * and its failure method takes one message with no code.
     */
    interface TokenCallback {
        void onSuccess(String msg);
        void onFailure(String message);
    }

    interface ResultCallback {
        void onSuccess();

        void onError(String errCode, String errMsg);
    }

    interface OperationCallback {
        void onSuccess();

        void onError(String errCode, String errMsg);
    }
}
