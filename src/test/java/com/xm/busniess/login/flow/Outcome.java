package com.xm.busniess.login.flow;

import com.xm.busniess.login.listener.LoginListener;
import com.xm.busniess.nativeh5.dsbridge.CompletionHandler;
import com.xm.xmuser.UserServer;

/** How a login or pay flow ended, as its LoginListener or CompletionHandler heard it. */
class Outcome implements LoginListener, CompletionHandler<Object> {

    /**
     * Volatile because a callback may write it off the test thread while await polls it.
     */
    volatile String result;

    public void onLoginSuccess() {
        result = "success";
    }

    public void onLoginFailed(String msg) {
        result = "failed:" + msg;
    }

    public void complete(Object data, String msg) {
        // The message is dropped, so this reads the same as the one-argument completion.
        result = "complete:" + data;
    }

    public void complete(Object data) {
        result = "complete:" + data;
    }

    public void complete(String msg) {
        result = "complete:" + msg;
    }

    public void complete() {
        result = "complete";
    }

    public void faile(String msg) {
        result = "faile:" + msg;
    }

    public void faile() {
        result = "faile";
    }

    /** The result once the flow has ended, running the main looper meanwhile (null after 10 s). */
    String await() throws InterruptedException {
        // Tests set result back to null before reusing an Outcome; otherwise this returns the old
        // result at once.
        UserServer.idleUntil(() -> result != null);
        return result;
    }
}
