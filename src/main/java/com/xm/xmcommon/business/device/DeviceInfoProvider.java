package com.xm.xmcommon.business.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xm.xmcommon.StatParams;

/**
 * 设备信息：每次从系统读取，没有权限或读取失败时为空串
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceInfoProvider {

    private static final DeviceInfoProvider instance = new DeviceInfoProvider();

    private DeviceInfoProvider() {
    }

    public static DeviceInfoProvider getInstance() {
        return instance;
    }

    private TelephonyManager telephony() {
        Context context = StatParams.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Without the phone permission the system call throws, and an empty string is returned
    // instead.
    public String getDeviceId() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : safe(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei() {
        try {
            TelephonyManager tm = telephony();
            if (tm == null) {
                return "";
            }
            // On API 26 and above, getImei is used. Older versions only have getDeviceId.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? safe(tm.getImei()) : safe(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getMacAddress() {
        try {
            // A null context throws here and falls into the catch, giving an empty string.
            Context context = StatParams.getContext();
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : safe(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidId() {
        try {
            Context context = StatParams.getContext();
            return safe(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * OAID 只能由厂商的 OAID 服务提供，本应用未接入，为空串
     */
    public String getOaid() {
        return "";
    }

    public String getSerialNumber() {
        String serial = Build.SERIAL;
        // The system "unknown" marker is reported as an empty string.
        return Build.UNKNOWN.equals(serial) ? "" : safe(serial);
    }

    public String getIccid() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : safe(tm.getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public String getSimOperator() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : safe(tm.getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public String getProductModel() {
        return safe(Build.MODEL);
    }

    public String getOsVersion() {
        return safe(Build.VERSION.RELEASE);
    }

    /**
     * 配置的位置查询地址；本应用未配置，使用 ApiUrls 的默认地址
     */
    public String getLocationUrl() {
        // A null return selects the default address.
        return null;
    }

    /**
     * 配置的用户数据查询地址；本应用未配置，使用 ApiUrls 的默认地址
     */
    public String getUserDataUrl() {
        return null;
    }

    /**
     * 是否为首页 (应用的启动页)
     */
    public boolean isListedActivity(String activityName) {
        try {
            Context context = StatParams.getContext();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch == null ? null : launch.getComponent();
            // The check is false when the package has no launch intent or no name is given.
            if (component == null || activityName == null) {
                return false;
            }
            String className = component.getClassName();
            // This matches the full class name or the simple name after a dot. For example, launch
            // class "a.b.MainActivity" matches "MainActivity" but not "AMainActivity".
            return className.equals(activityName) || className.endsWith("." + activityName);
        } catch (Exception e) {
            return false;
        }
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
