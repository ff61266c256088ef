package com.xm.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;

/**
 * 应用全局广播接收器：网络变化时通过 EventNotifier 发出 code 1（游戏侧收到 networkChange）。
 */
public class AppGlobalReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new AppGlobalReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventMessage message = new EventMessage();
            message.setCode(1);
            EventNotifier.getInstance().dispatchEvent(message);
        }
    }
}
