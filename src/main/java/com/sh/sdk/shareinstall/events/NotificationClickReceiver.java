package com.sh.sdk.shareinstall.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.helper.NoticeReporter;

/**
 * 功能：图片通知的点击：上报点击、取消通知、打开通知携带的链接或页面
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    /** 上报类型：点击 */
    private static final String REPORT_TYPE_CLICK = "1";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and so is a null intent.
        if (intent == null || !"shareinstall_notification".equals(intent.getAction())) {
            return;
        }
        String manner = intent.getStringExtra("extra_open_mode");
        String url = intent.getStringExtra("extra_open_url");
        String packName = intent.getStringExtra("extra_bwpack");
        String className = intent.getStringExtra("extra_bwclass");

        // The click is reported and the notification cancelled before anything opens. Both still
        // happen when nothing can be started.
        NoticeReporter.reportNotice(context, manner, url, intent.getStringExtra("extra_push_time"),
                intent.getStringExtra("extra_general_taskid"), intent.getStringExtra("extra_taskid"),
                REPORT_TYPE_CLICK, intent.getStringExtra("extra_touchtype"));
        // A missing id falls back to 0.
        NotificationPoster.getInstance(context).cancelNotification(intent.getIntExtra("extra_notify_id", 0));

        // 与普通通知相同：打开链接，方式 2、3、4 且带包名类名时打开指定页面
        Intent open = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(url)) {
            open.setData(Uri.parse(url));
        }
        if (("2".equals(manner) || "3".equals(manner) || "4".equals(manner)) && !TextUtils.isEmpty(packName)
                && !TextUtils.isEmpty(className)) {
            open.setClassName(packName, className);
        } else if (TextUtils.isEmpty(url)) {
            // No usable page and no url: nothing opens.
            return;
        }
        // Required because a receiver's context is not an Activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // An unresolvable url or class is only logged.
            context.startActivity(open);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
