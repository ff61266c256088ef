/*
 * Reports connectivity from ConnectivityManager, returning false whenever the context or the
 * manager is null.
 */
package com.xm.business.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (null != context) {
            boolean available = false;
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectMgr) {
                // Checks isAvailable, whether connectivity is possible on the active network, not
                // isConnected; no active network gives false.
                NetworkInfo info = connectMgr.getActiveNetworkInfo();
                if (info != null) {
                    available = info.isAvailable();
                }
            }
            return available;
        }
        return false;
    }



    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // Asks for the Wi-Fi network by type, so the answer does not depend on which
                // network is active.
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return ni != null && ni.isConnected();
            }
        }
        return false;
    }


}
