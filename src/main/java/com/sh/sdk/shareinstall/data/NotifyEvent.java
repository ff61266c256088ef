package com.sh.sdk.shareinstall.data;

/**
 * Mutable single-int holder. The value reads 0 until setValue is called.
 */
public class NotifyEvent {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
