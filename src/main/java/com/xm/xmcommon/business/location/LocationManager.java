package com.xm.xmcommon.business.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.xm.xmcommon.business.storage.KeyValueStore;

/**
 * 位置：有定位权限时取系统最后一次已知位置，保存供统计使用 ("纬度,经度")
 */
public class LocationManager {

    private static final String KEY_POSITION = "key_position";

    private static final LocationManager instance = new LocationManager();

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(Activity activity) {
        // Either fine or coarse permission is enough.
        if (activity == null || !hasPermission(activity)) {
            return;
        }
        try {
            android.location.LocationManager manager =
                    (android.location.LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return;
            }
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Across all enabled providers, the fix with the newest time wins. For example,
                // gps at 1000 and network at 2000 picks network.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // With no fix, the previously saved position is kept.
            if (best != null) {
                KeyValueStore.getInstance().putString(KEY_POSITION, best.getLatitude() + "," + best.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 最后保存的位置，没有时为空串
     */
    public String getPosition() {
        return KeyValueStore.getInstance().getString(KEY_POSITION, "");
    }

    private static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
