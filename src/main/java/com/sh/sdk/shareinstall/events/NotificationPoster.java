/*
 * Builds and shows system notifications in two forms. showNotification posts a standard
 * notification with a manufacturer-dependent icon, whose tap opens the given URL or a named
 * activity. showImageNotification first loads an image over HTTP, then posts a custom RemoteViews
 * notification whose tap sends a package-scoped broadcast carrying the push details. Both use the
 * singleton's application context, NotificationManager and a running notificationId counter, which
 * is incremented before each post. getInstance must be called with a context first, since it sets
 * up the static manager.
 */
package com.sh.sdk.shareinstall.events;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sh.sdk.shareinstall.ResourceIds;
import com.sh.sdk.shareinstall.net.http.HttpClient;
import com.sh.sdk.shareinstall.net.http.callback.BitmapCallback;
import com.sh.sdk.shareinstall.util.DeviceInfo;
import com.sh.sdk.shareinstall.util.NotificationFactory;

import java.util.Random;

public class NotificationPoster {
    private static Context appContext;

    private static NotificationManager notificationManager;

    private static NotificationPoster instance;

    /**
     * Starts at 0, so the first notification gets id 1. The same value is the PendingIntent
     * request code, which keeps each intent distinct so FLAG_UPDATE_CURRENT does not overwrite an
     * earlier notification's data.
     */
    private int notificationId;

    /**
     * Order matters: showNotification reads indexes 0 to 3 in this order when it matches the
     * device brand.
     */
    private int[] iconIds = {ResourceIds.Drawable.xiaomi, ResourceIds.Drawable.huawei,
            ResourceIds.Drawable.oppo, ResourceIds.Drawable.vivo};

    /**
     * The context is only used on the first call; later calls ignore their argument.
     */
    public static NotificationPoster getInstance(Context context) {
        if (null == instance) {
            synchronized (NotificationPoster.class) {
                if (null == instance) {
                    initNotificationManager(context);
                    instance = new NotificationPoster();
                }
            }
        }

        return instance;
    }

    private static void initNotificationManager(Context context) {
        // Only the application context is kept in the static field, not the caller's context.
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(String title, String subtitle, String manner, String url, String packName, String className) {
        NotificationCompat.Builder builder = NotificationFactory.createBuilder(appContext, notificationManager);
        // If createBuilder returns null, nothing is shown and the id counter does not advance.
        if (builder == null) {
            return;
        }

        int iconId = ResourceIds.Drawable.huawei;
        // Four known manufacturer strings map to their own icon; any other brand gets one of the
        // four at random. For example, nextInt(4) returning 2 picks iconIds[2]. The length check
        // guards indexes 0 to 3.
        if (null != iconIds && iconIds.length >= 4) {
            String brand = DeviceInfo.getInstance().getManufacturer();
            if ("小米".equals(brand)) {
                iconId = iconIds[0];
            } else if ("华为".equals(brand)) {
                iconId = iconIds[1];
            } else if ("OPPO".equals(brand)) {
                iconId = iconIds[2];
            } else if ("VIVO".equals(brand)) {
                iconId = iconIds[3];
            } else {
                int position = new Random().nextInt(4);
                iconId = iconIds[position];
            }
        }

        // 创建通知来源
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // For manners "2", "3" and "4" with both names non-empty, the intent targets that explicit
        // component and keeps the URL as its data. Otherwise the system resolves the implicit VIEW
        // intent.
        if (("2".equals(manner) || "3".equals(manner) || "4".equals(manner)) && !TextUtils.isEmpty(packName)
                && !TextUtils.isEmpty(className)) {
            intent.setClassName(packName, className);
        }
        notificationId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
                notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The same resource serves as the small icon and, decoded to a Bitmap, as the large icon.
        builder.setContentTitle(title)
                .setContentText(subtitle)
                .setSmallIcon(iconId)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), iconId))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setPriority(3)
                .setOngoing(false)
                .setAutoCancel(true);

        notificationManager.notify(notificationId, builder.build());
    }

    public void showImageNotification(final String title, final String subtitle, String src, String manner, String url,
                                      String packName, String className, String msgId, String pushId, String seqId, String tag) {
        // Both outcomes post the notification; on error it is shown without an image.
        HttpClient.loadBitmap(src, new BitmapCallback() {
            @Override
            public void onError(int code, String msg) {
                showRemoteNotification(title, subtitle, null, manner, url, packName,
                        className, msgId, pushId, seqId, tag);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                showRemoteNotification(title, subtitle, bitmap, manner, url, packName,
                        className, msgId, pushId, seqId, tag);
            }
        });
    }

    private void showRemoteNotification(String title, String subtitle, Bitmap bitmap, String manner, String url,
                                        String packName, String className, String msgId, String pushId, String seqId, String tag) {
        NotificationCompat.Builder builder = NotificationFactory.createBuilder(appContext, notificationManager);
        if (builder == null) {
            return;
        }

        notificationId++;
        // A broadcast is sent instead of starting an activity. extra_notify_id equals the id later
        // passed to notify, so a receiver can hand it to cancelNotification.
        Intent intent = new Intent("shareinstall_notification");
        // Android O 起隐式广播不再送达清单注册的接收器，限定本应用
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("extra_notify_id", notificationId);
        intent.putExtra("extra_open_mode", manner);
        intent.putExtra("extra_open_url", url);
        // Extra keys differ from the parameter names: msgId goes under extra_push_time, pushId
        // under extra_general_taskid and seqId under extra_taskid.
        intent.putExtra("extra_push_time", msgId);
        intent.putExtra("extra_general_taskid", pushId);
        intent.putExtra("extra_taskid", seqId);
        intent.putExtra("extra_touchtype", tag);
        intent.putExtra("extra_bwpack", packName);
        intent.putExtra("extra_bwclass", className);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), ResourceIds.Layout.remote_notification);
        // An empty title or subtitle leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(ResourceIds.Id.text_title, title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            remoteViews.setTextViewText(ResourceIds.Id.text_subtitle, subtitle);
        }
        if (null != bitmap) {
            remoteViews.setImageViewBitmap(ResourceIds.Id.image, bitmap);
        }
        // The click is bound to the root view of the custom layout rather than through
        // setContentIntent, so a tap anywhere on it fires the broadcast.
        remoteViews.setOnClickPendingIntent(ResourceIds.Id.root_view, pendingIntent);

        builder.setPriority(3)
                .setSmallIcon(ResourceIds.Drawable.xiaomi)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContent(remoteViews);

        notificationManager.notify(notificationId, builder.build());
    }

    public void cancelNotification(int id) {
        // The manager is null until getInstance has run, so cancelling before that does nothing.
        if (null != notificationManager) {
            notificationManager.cancel(id);
        }
    }
}
