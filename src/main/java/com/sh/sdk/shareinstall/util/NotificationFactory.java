package com.sh.sdk.shareinstall.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 功能：通知渠道与通知构建
 */
public class NotificationFactory {

    /** 通知渠道 id，同时是通知开关检查用的 key */
    public static final String CHANNEL_ID = "notify";

    /**
     * Android O 及以上先建立通知渠道。无 Context 或 NotificationManager 时返回 null。
     */
    public static NotificationCompat.Builder createBuilder(Context context, NotificationManager manager) {
        if (context == null || manager == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel is left unchanged, so later edits to its name or importance do
            // not reach installed apps.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            return new NotificationCompat.Builder(context, CHANNEL_ID);
        }
        // Before O the builder is created without a channel.
        return new NotificationCompat.Builder(context);
    }

    /**
     * 应用通知总开关打开，且渠道 key 未被关闭。
     */
    public static boolean isEnabled(Context context, String key) {
        if (context == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // Below N the app-wide switch cannot be queried and is treated as on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = manager.getNotificationChannel(key);
            // A channel that does not exist yet counts as enabled. Only importance NONE counts as
            // off.
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }
}
