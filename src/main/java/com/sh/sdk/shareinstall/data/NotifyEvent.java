package com.sh.sdk.shareinstall.data;

/**
 * Mutable single-int holder. The value reads 0 until setType is called.
 */
public class NotifyEvent {
    private int value;

    public int getType() {
        return value;
    }

    public void setType(int value) {
        this.value = value;
    }
}
