package com.xm.business.common.event;

import java.util.Observable;

/**
 * 应用内事件分发，观察者在发送者的线程上收到 EventMessage
 */
public class EventNotifier extends Observable {

    private static final EventNotifier instance = new EventNotifier();

    private EventNotifier() {
    }

    public static EventNotifier getInstance() {
        return instance;
    }

    public void dispatchEvent(EventMessage message) {
        // Observable.notifyObservers does nothing unless setChanged was called first, so these two
        // calls must stay in this order.
        setChanged();
        notifyObservers(message);
    }

    /**
     * 发送只有 code 的事件
     */
    public void notifyCode(int code) {
        // The data stays null, so observers must not expect a payload.
        EventMessage message = new EventMessage();
        message.setCode(code);
        dispatchEvent(message);
    }
}
