package com.xm.xmcommon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ishumei.smantifraud.SmAntiFraud;
import com.xm.report.OpenReporter;
import com.xm.xmcommon.business.device.DeviceInfoProvider;
import com.xm.xmcommon.business.init.CommonInitializer;
import com.xm.xmcommon.business.location.LocationManager;
import com.xm.xmcommon.business.session.SessionTracker;
import com.xm.xmcommon.config.ExtraService;
import com.xm.xmcommon.config.bean.ExtraConfig;
import com.xm.xmcommon.core.DefaultComponents;
import com.xm.xmcommon.core.SdkState;
import com.xm.xmcommon.util.AppInfoUtil;
import com.xm.xmcommon.util.DeviceIdUtil;
import com.xm.xmcommon.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计公共参数：每次调用时从设备、包信息、网络、存储和宿主的用户信息读取
 */
public class StatParams {

    /**
     * Falls back to the context saved in attachBaseContext until SdkState has one. It can still be
     * null before either is set.
     */
    public static Context getContext() {
        Context context = SdkState.getAppContext();
        return context != null ? context : CommonInitializer.getContext();
    }

    private static ExtraService user() {
        return DefaultComponents.getService();
    }

    // ==================== 用户 ====================

    public static String getAccid() {
        // safe turns a null from the host into an empty string.
        return safe(user().getAccid());
    }

    public static String getUserId() {
        return safe(user().getMid());
    }

    public static String getLoginToken() {
        return safe(user().getLoginToken());
    }

    // ==================== 设备 ====================

    public static String getDeviceId() {
        return DeviceInfoProvider.getInstance().getDeviceId();
    }

    public static String getImei() {
        return DeviceInfoProvider.getInstance().getImei();
    }

    public static String getAndroidId() {
        return DeviceInfoProvider.getInstance().getAndroidId();
    }

    public static String getOaid() {
        return DeviceInfoProvider.getInstance().getOaid();
    }

    public static String getSmDeviceId() {
        return safe(SmAntiFraud.getDeviceId());
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return DeviceInfoProvider.getInstance().getOsVersion();
    }

    /**
     * 网络类型：none / wifi / 2g / 3g / 4g / 5g / mobile
     */
    @SuppressLint("MissingPermission")
    public static String getNetwork() {
        // Any failure, including a null context, is reported as "none".
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                // Subtypes not listed here, including newer ones, are reported as "mobile".
                default:
                    return "mobile";
            }
        } catch (Exception e) {
            return "none";
        }
    }

    /**
     * 基站信息 "lac,cid" (CDMA 为 "nid,bid")，需要定位权限，取不到时为空串
     */
    @SuppressLint("MissingPermission")
    public static String getBaseStation() {
        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = tm == null ? null : tm.getCellLocation();
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsm = (GsmCellLocation) location;
                return gsm.getLac() + "," + gsm.getCid();
            }
            if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdma = (CdmaCellLocation) location;
                return cdma.getNetworkId() + "," + cdma.getBaseStationId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when there is no cell location or it is of another type.
        return "";
    }

    public static String getPosition() {
        return LocationManager.getInstance().getPosition();
    }

    // ==================== 应用 ====================

    public static String getAppVersion() {
        return AppInfoUtil.getVersionName(getContext());
    }

    public static String getAppVersionCode() {
        return AppInfoUtil.getVersionCode(getContext());
    }

    /**
     * 完整版本号：版本名 + 小版本号，没有小版本号时为版本名
     */
    public static String getVersion() {
        // A non-empty install key is returned as is. Otherwise the version name is used.
        String installKey = SdkState.getInstallKey();
        return StringUtil.isEmpty(installKey) ? getAppVersion() : installKey;
    }

    public static String getChannel() {
        CommonConfig config = XmCommonSdk.getInstance().getConfig();
        // Empty until XmCommonSdk.init has stored a config.
        return config == null ? "" : safe(config.getAppQid());
    }

    /**
     * 首次安装时的渠道
     */
    public static String getInstallChannel() {
        return safe(SdkState.getCleanQid());
    }

    public static String getInstallTime() {
        // The value is converted as returned, with no formatting.
        return String.valueOf(AppInfoUtil.getFirstInstallTime(getContext()));
    }

    public static String getThisStat() {
        return String.valueOf(SessionTracker.getInstance().getThisStat());
    }

    public static String getLastStat() {
        return String.valueOf(SessionTracker.getInstance().getLastStat());
    }

    /**
     * 唤起应用的来源 (XmSdk.setAppKey 传入)
     */
    public static String getStartingProgram() {
        return safe(OpenReporter.pendingWakeWay);
    }

    public static String getAppInfoJson() {
        // Serializes the full common parameter map, so every value is fetched again.
        return new JSONObject(getCommonParams()).toString();
    }

    /**
     * 已安装的第三方应用列表 (JSON 数组：包名、应用名、版本)
     */
    public static String getAppInfoList() {
        JSONArray list = new JSONArray();
        try {
            PackageManager pm = getContext().getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (PackageInfo info : packages) {
                // System apps are skipped. Packages without applicationInfo are kept with an empty
                // name.
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                JSONObject app = new JSONObject();
                app.put("pkg", info.packageName);
                app.put("name", info.applicationInfo == null ? "" : String.valueOf(info.applicationInfo.loadLabel(pm)));
                app.put("ver", safe(info.versionName));
                list.put(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.toString();
    }

    /**
     * 公共参数：应用请求和日志上报都带上
     */
    public static Map<String, String> getCommonParams() {
        ExtraService user = user();
        Map<String, String> params = new HashMap<>();
        // Placeholder used for every missing value. It is an empty string when the host returns
        // null.
        String empty = safe(user.getEmptyValue());
        put(params, "apptypeid", SdkState.getChannelId(), empty);
        put(params, "appversion", getAppVersion(), empty);
        put(params, "appversioncode", getAppVersionCode(), empty);
        put(params, "version", getVersion(), empty);
        put(params, "qid", getChannel(), empty);
        put(params, "installqid", getInstallChannel(), empty);
        put(params, "os", getOs(), empty);
        put(params, "osversion", getOsVersion(), empty);
        put(params, "device", DeviceInfoProvider.getInstance().getProductModel(), empty);
        put(params, "deviceid", getDeviceId(), empty);
        put(params, "imei", getImei(), empty);
        put(params, "androidid", getAndroidId(), empty);
        put(params, "oaid", getOaid(), empty);
        put(params, "mac", DeviceInfoProvider.getInstance().getMacAddress(), empty);
        put(params, "simoperator", DeviceInfoProvider.getInstance().getSimOperator(), empty);
        put(params, "controllerid", DeviceIdUtil.getControllerId(), empty);
        put(params, "shareid", DeviceIdUtil.getShareId(), empty);
        put(params, "network", getNetwork(), empty);
        put(params, "position", getPosition(), empty);
        put(params, "installtime", getInstallTime(), empty);
        put(params, "accid", getAccid(), empty);
        put(params, "userid", getUserId(), empty);
        put(params, "usertype", user.getCurrentUserType(), empty);
        put(params, "isdefaultuser", user.isDefaultUser() ? "1" : "0", empty);
        put(params, "sex", user.getSex(), empty);
        put(params, "createtime", user.getCreateTime(), empty);
        ExtraConfig config = SdkState.getConfig();
        // appkey and packagename are sent only when SdkState has a config.
        if (config != null) {
            put(params, "appkey", config.getAppKey(), empty);
            put(params, "packagename", config.getPackageName(), empty);
        }
        // Seconds, not milliseconds. For example, 12345678 ms gives "12345".
        put(params, "ts", String.valueOf(System.currentTimeMillis() / 1000), empty);
        // Host extras go in last, so an extra with a built-in key such as "qid" replaces that
        // value.
        Map<String, String> extra = user.getExtraInfo();
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                put(params, entry.getKey(), entry.getValue(), empty);
            }
        }
        return params;
    }

    /**
     * Entries with a null key are skipped. A null or empty value becomes the placeholder.
     */
    private static void put(Map<String, String> params, String key, String value, String empty) {
        if (key != null) {
            params.put(key, StringUtil.isEmpty(value) ? empty : value);
        }
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
