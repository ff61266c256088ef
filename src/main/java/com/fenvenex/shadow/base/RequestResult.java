package com.fenvenex.shadow.base;

/**
 * Result of one request; result stays null on failure.
 */
public class RequestResult<T> {
    /**
     * Public and mutable; listeners read the value straight from this field.
     */
    public T result;

    public RequestResult(T result) {
        this.result = result;
    }

    public interface Listener<T> {
        void onSuccess(RequestResult<T> result);

        void onFailure(RequestResult<T> result);
    }
}
