package com.xm.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;
import com.xm.busniess.nativeh5.apkdownload.ApkDownloadManager;

/**
 * 应用全局广播接收器：网络变化时通过 EventNotifier 发出 code 1（游戏侧收到 networkChange）；
 * 应用安装后把包名交给 ApkDownloadManager。
 */
public class AppGlobalReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        AppGlobalReceiver receiver = new AppGlobalReceiver();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter packageAdded = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageAdded.addDataScheme("package");
        context.registerReceiver(receiver, packageAdded);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventMessage message = new EventMessage();
            message.setCode(1);
            EventNotifier.getInstance().dispatchEvent(message);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            ApkDownloadManager.getInstance().markInstalled(intent.getData().getSchemeSpecificPart());
        }
    }
}
