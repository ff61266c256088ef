/*
 * Turns a polling response string into a PollingConfigInfo, and as side effects stores two other
 * response fields in KeyValueCache. If parsing fails the error is printed and the info is returned
 * with interval 0, which setIntervalSeconds ignores because it is below 300.
 */
package com.xm.busniess.polling;

import org.json.JSONObject;

import com.xm.busniess.polling.cache.KeyValueCache;

public class PollingConfigParser {
    public PollingConfigInfo parseConfig(String resp) {
        PollingConfigInfo info = new PollingConfigInfo();
        try {
            JSONObject object = new JSONObject(resp);

            if (object.has("polling_interval")) {
                // optInt returns the fallback 300 when the key is present but not numeric. When
                // the key is absent the interval stays 0.
                info.setPolling_interval(object.optInt("polling_interval", 300));
            }

            if (object.has("protocol_validates_domain")) {
                KeyValueCache.getInstance().putString("protocol_validates_domain", object.optString("protocol_validates_domain"));
            }

            if (object.has("app_audit")) {
                // app_audit is read as a string and parsed again. Its onoff flag, false when
                // missing, is stored under verify_code_onff.
                parseAppAudit(object.optString("app_audit"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    private static void parseAppAudit(String json) {
        try {
            JSONObject object = new JSONObject(json);
            boolean onff = object.optBoolean("onoff");
            KeyValueCache.getInstance().putBoolean("verify_code_onff", onff);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
