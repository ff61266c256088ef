package com.fenvenex.shadow.base;

/**
 * Result of one request; result stays null on failure.
 */
public class BaseCallback<T> {
    public T result;

    public BaseCallback(T result) {
        this.result = result;
    }

    public interface Listener<T> {
        void onSuccess(BaseCallback<T> callback);

        void onFailure(BaseCallback<T> callback);
    }
}
