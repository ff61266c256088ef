/*
 * Turns a web page's JSON object string into a flat string map for HTTP requests, replacing
 * placeholder values written as __name__ with live user, device and app values. parseParams walks
 * the keys and coerces each value to a string. Only values that both start and end with "__" go to
 * parseParamValue, and any failure returns null instead of a partial map.
 */
package com.xm.busniess.nativeh5.jsapi;

import com.xm.AppContextHolder;
import com.xm.business.app.config.AppBase;
import com.xm.business.util.DeviceUtils;
import com.xm.busniess.thirdplatform.login.WeChatLogin;
import com.xm.xmuser.XMUserSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ParamsParser {

    public static Map<String, String> parseParams(String data) {
        try {
            Map<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();

                if (key != null) {
                    // getString coerces non-string values; e.g. the number 5 becomes "5", and a
                    // nested object becomes its JSON text.
                    String value = jsonObject.getString(key);
                    if (value != null) {
                        // E.g. "__lt__" becomes the login token, while an unknown name such as
                        // "__foo__", or a bare "__", passes through unchanged.
                        if (value.startsWith("__") && value.endsWith("__")) {
                            value = parseParamValue(value);
                        }
                    }

                    // A resolver that returns null is stored as "", so the map never holds null
                    // values.
                    if (value == null) {
                        value = "";
                    }
                    params.put(key, value);
                }
            }

            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches exact, case-sensitive names. The WeChat check comes back as "1" or "0" and the user
     * type through String.valueOf; any unmatched value is returned as given.
     */
    private static String parseParamValue(String value) {
        if (value == null) {
            return "";
        }

        if (value.equals("__lt__")) {
            return XMUserSdk.getInstance().getLoginToken();
        } else if (value.equals("__tsid__")) {
            return XMUserSdk.getInstance().getTsid();
        } else if (value.equals("__accountname__")) {
            return XMUserSdk.getInstance().getAccount();
        } else if (value.equals("__avator__")) {
            return XMUserSdk.getInstance().getFigureUrl();
        } else if (value.equals("__nickname__")) {
            return XMUserSdk.getInstance().getNickname();
        } else if (value.equals("__installedwechat__")) {
            return WeChatLogin.getInstance().isAppInstalled() ? "1" : "0";
        } else if (value.equals("__appinfo__")) {
            return AppBase.getAppInfoJson();
        } else if (value.equals("__laststat__")) {
            return AppBase.getLastStat();
        } else if (value.equals("__thisstat__")) {
            return AppBase.getThisStat();
        } else if (value.equals("__smdeviceid__")) {
            return AppBase.getSmDeviceId();
        } else if (value.equals("__appinfolist__")) {
            return AppBase.getAppInfoList();
        } else if (value.equals("__startingprogram__")) {
            return AppBase.getStartingProgram();
        } else if (value.equals("__installphone__")) {
            return DeviceUtils.getInstallPhone(AppContextHolder.getContext());
        } else if (value.equals("__installtime__")) {
            return AppBase.getInstallTime();
        } else if (value.equals("__usertype__")) {
            return String.valueOf(XMUserSdk.getInstance().getCurrentUserType());
        } else if (value.equals("__baseStation__")) {
            return AppBase.getBaseStation();
        }

        return value;
    }

}
