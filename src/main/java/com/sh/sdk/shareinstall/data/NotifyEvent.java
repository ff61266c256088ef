package com.sh.sdk.shareinstall.data;

/**
 * Event posted through EventBroadcaster, told apart by its type.
 */
public class NotifyEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
