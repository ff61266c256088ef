package com.xm.busniess.nativeh5.dsbridge;

/**
 * Passed to asynchronous JsApi methods as their last argument. Every complete or faile call sends
 * one reply to the script callback, so calling several times sends several replies.
 */
public interface CompletionHandler<T> {
    /**
     * call to set data
     * @param data return data
     * @param msg return message
     * */
    void complete(T data, String msg);

    /**
     * call to set data
     * @param data return data
     * */
    void complete(T data);

    /**
     * call to set message
     * @param msg return message
     * */
    void complete(String msg);

    /**
     * When the call is complete, call it
     * */
    void complete();

    /**
     * When the call is faile, call it
     * @param msg faile msg
     * */
    void faile(String msg);

    /**
     * When the call is faile, call it
     * */
    void faile();
}
