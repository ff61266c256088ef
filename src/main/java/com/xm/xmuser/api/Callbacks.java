package com.xm.xmuser.api;

/**
 * Container for listener types; several share a success/failure shape but are distinct types and
 * not interchangeable.
 */
public interface Callbacks {

    interface RequestCallback {
        void onSuccess();
        /**
         * Parameter names vary between these interfaces; callers treat the first string as a code
         * and the second as a message.
         */
        void onError(String configCode, String message);
        void onCancel();
    }

    interface CompleteCallback {
        void onSuccess();
        void onError(String someKey, String status);
    }

    interface StateCallback {
        void onError(String status, String message);
        /**
         * Receives the state returned by SessionRequest.requestVisitorLogin, forwarded unchanged by
         * ConnectionManager.
         */
        void onStateChanged(boolean flag);
    }

    interface StatusCallback {
        void onSuccess();
        void onError(String someKey, String status);
        void onCancel();
    }

    interface ErrorCallback {
        void onSuccess();
        void onError(String someKey, String status);
    }

    interface TokenCallback {
        void onSuccess(String token);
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
