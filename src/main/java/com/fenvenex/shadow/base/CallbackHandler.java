package com.fenvenex.shadow.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that forwards its messages to a weakly held callback.
 */
public class CallbackHandler extends Handler {
    public interface MessageCallback {
        void handleMsg(Message message);
    }

    /**
     * Weak so a pending message does not keep the callback's owner alive; once it is collected,
     * messages are dropped.
     */
    private final WeakReference<MessageCallback> callback;

    public CallbackHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback target = callback.get();
        if (target != null) {
            target.handleMsg(msg);
        }
    }
}
