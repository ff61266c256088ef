/*
 * Keeps one custom-layout notification per download, keyed by the request's raw URL and posted
 * with that URL's hashCode as its id. update is the entry point for status changes. It creates the
 * notification when first needed and rebuilds it through show when the status changes. When only
 * the percentage moved it patches the progress text and bar, and it cancels the notification for
 * statuses 1 and 2. show builds notifications for statuses 2, 3, 4 and 5, with tap and dismiss
 * actions routed to AppDownloadHandlerService.
 */
package com.fenvenex.xm.download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.fenvenex.ui.res.StyleIds;
import com.fenvenex.ui.res.ViewIds;
import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.xm.core.ImageLoader;
import com.fenvenex.xm.download.DownloadRequest;
import com.fenvenex.xm.download.service.AppDownloadHandlerService;

import java.util.HashMap;

public class NotificationHelper {

    private final Context context;
    private final NotificationManager mNotificationManager;
    private final String channelId; // 通道id
    /**
     * Last posted notification and its status per raw URL; update compares against it to choose
     * between a rebuild, an in-place progress change or nothing.
     */
    private final HashMap<String, NotificationState> notifications = new HashMap<>();

    public static NotificationHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void update(DownloadRequest downloadRequest) {
        String rawUrl = downloadRequest.getRawUrl();
        if (TextUtils.isEmpty(rawUrl)) return;
        int downloadStatus = downloadRequest.getStatus();
        NotificationState state = notifications.get(rawUrl);
        if (state == null) {
            // Statuses 1 and 2 never create a notification here, and show may decline other
            // statuses, in which case nothing is tracked and update stops.
            if (downloadStatus == 2 || downloadStatus == 1) return;
            show(downloadRequest);
            state = notifications.get(rawUrl);
            if (state == null) return;
        }
        if (downloadStatus != 2 && downloadStatus != 1) {
            Notification notification = state.getNotification();
            // 状态变了（如暂停）时重建通知：图标、文字和点击动作都随状态
            if (state.getStatus() != downloadStatus) {
                show(downloadRequest);
            } else if (state.getProgress() != downloadRequest.getProgress()) {
                RemoteViews views = notification.contentView;
                String progressStr = downloadRequest.getProgress() + "%";
                views.setTextViewText(ViewIds.download_notification_progress, progressStr);
                views.setProgressBar(ViewIds.download_notification_progressbar, 100, downloadRequest.getProgress(), false);
                mNotificationManager.notify(rawUrl.hashCode(), notification);
                state.setProgress(downloadRequest.getProgress());
            }
        } else {
            // Dropping the entry lets a later status other than 1 or 2 create a fresh
            // notification.
            notifications.remove(rawUrl);
            mNotificationManager.cancel(rawUrl.hashCode());
        }
    }

    public void show(DownloadRequest downloadRequest) {
        if (downloadRequest == null || TextUtils.isEmpty(downloadRequest.getRawUrl())) {
            return;
        }
        NotificationState state = notifications.get(downloadRequest.getRawUrl());
        // A tracked notification that already shows this status is left as it is, so repeated
        // calls with the same status post nothing.
        if (state != null && state.getStatus() == downloadRequest.getStatus()) return;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        // The layout is chosen per build, so a theme change shows only when the notification is
        // rebuilt.
        int notificationLayoutId = AdSdkManager.getInstance().isDarkTheme(context) ? StyleIds.xm_download_notification_layout_dark : StyleIds.xm_download_notification_layout;
        RemoteViews views = new RemoteViews(context.getPackageName(), notificationLayoutId);
        views.setTextViewText(ViewIds.download_notification_title, downloadRequest.getTitle());
        int iconId = 0;
        int downloadStatus = downloadRequest.getStatus();
        switch (downloadStatus) {
            case 4:
                iconId = android.R.drawable.stat_sys_download;
                views.setTextViewText(ViewIds.download_notification_progress, downloadRequest.getProgress() + "%");
                break;
            case 2:
                iconId = android.R.drawable.stat_sys_download_done;
                views.setTextViewText(ViewIds.download_notification_progress, "立即安装");
                break;
            case 3:
                iconId = android.R.drawable.stat_sys_download;
                views.setTextViewText(ViewIds.download_notification_progress, "即将开始");
                break;
            case 5:
                iconId = android.R.drawable.stat_sys_warning;
                views.setTextViewText(ViewIds.download_notification_progress, "暂停");
                break;
        }
        // Any status outside the four cases, such as 1, leaves iconId at 0, so nothing is posted
        // or tracked.
        if (iconId == 0) return;
        builder.setSmallIcon(iconId);
        views.setProgressBar(ViewIds.download_notification_progressbar, 100, downloadRequest.getProgress(), false);
        // A paused download taps through to ACTION_CONTINUE and a finished one to ACTION_INSTALL;
        // other statuses get no tap action. FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing PendingIntent with the same request code.
        if (downloadRequest.getStatus() == 5) {
            Intent activeIntent = new Intent(context, AppDownloadHandlerService.class);
            activeIntent.setAction(AppDownloadHandlerService.ACTION_CONTINUE);
            activeIntent.putExtra(AppDownloadHandlerService.EXTRA_RAW_URL, downloadRequest.getRawUrl());
            PendingIntent pActiveIntent = PendingIntent.getService(context, downloadRequest.getRawUrl().hashCode(), activeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pActiveIntent);
        }else if(downloadRequest.getStatus()==2){
            Intent activeIntent = new Intent(context, AppDownloadHandlerService.class);
            activeIntent.setAction(AppDownloadHandlerService.ACTION_INSTALL);
            activeIntent.putExtra(AppDownloadHandlerService.EXTRA_RAW_URL, downloadRequest.getRawUrl());
            PendingIntent pActiveIntent = PendingIntent.getService(context, downloadRequest.getRawUrl().hashCode(), activeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pActiveIntent);
        }
        // Lights and sound are turned off on the builder; on Android 8.0 and later the channel's
        // settings govern these instead.
        Notification notification = builder.setLights(0, 0, 0)
                .setSound(null)
                .build();
        // update later edits this same RemoteViews object for progress changes.
        notification.contentView = views;

        // 删除Intent
        Intent deleteNotificationIntent = new Intent();
        // ACTION_DELETE fires when the user dismisses the notification; it shares the request code
        // with the tap intent but has a different action, so the two PendingIntents stay distinct.
        deleteNotificationIntent.putExtra(AppDownloadHandlerService.EXTRA_RAW_URL, downloadRequest.getRawUrl());
        deleteNotificationIntent.setClass(context, AppDownloadHandlerService.class);
        deleteNotificationIntent.setAction(AppDownloadHandlerService.ACTION_DELETE);
        PendingIntent deleteActionPendingIntent = PendingIntent.getService(context.getApplicationContext(), downloadRequest.getRawUrl().hashCode(), deleteNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.deleteIntent = deleteActionPendingIntent;

        NotificationState newState = new NotificationState();
        newState.setNotification(notification);
        newState.setStatus(downloadStatus);
        notifications.put(downloadRequest.getRawUrl(), newState);
        mNotificationManager.notify(downloadRequest.getRawUrl().hashCode(), notification);
    }

    private NotificationHelper(Context context) {
        // The application context is kept, since the singleton outlives any single component.
        this.context = context.getApplicationContext();
        channelId = "xm_download_notify";
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android8.0新特性，如果需要适配8.0则需要创建并设置 channelId
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 通道id、通道名、通道重要性
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "下载进度通知", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("通知栏");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Construction waits until getInstance is first called, and class initialization makes it
     * happen once even across threads.
     */
    private static class Holder {
        private static final NotificationHelper INSTANCE = new NotificationHelper(ImageLoader.getInstance().getContext());
    }
}
