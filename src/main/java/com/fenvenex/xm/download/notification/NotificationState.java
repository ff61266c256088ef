package com.fenvenex.xm.download.notification;

import android.app.Notification;

/**
 * 一条下载通知及其上次显示的状态和进度
 */
public class NotificationState {
    /**
     * Holds the values last displayed, not the live download state.
     */
    private Notification notification;
    private int progress;
    private int status;

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
