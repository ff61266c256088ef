package com.fenvenex.xm.download;

import android.text.TextUtils;

import com.xm.business.common.storage.preference.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 断点续传记录，以rawUrl为键存在应用的偏好文件里
 */
public class DownloadRecordStore {

    /**
     * The preference key is this prefix followed by the full raw URL.
     */
    private static final String KEY_PREFIX = "xm_download_record_";

    /**
     * Returns null when there is no entry or the JSON cannot be parsed. Missing fields read as ""
     * or 0.
     */
    public static synchronized DownloadRecord get(String rawUrl) {
        String json = AppPreferences.getInstance().getString(KEY_PREFIX + rawUrl, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            DownloadRecord record = new DownloadRecord();
            record.setRawUrl(object.optString("rawUrl"));
            record.setDownloadPath(object.optString("downloadPath"));
            record.setTotalBytes(object.optLong("totalBytes"));
            record.setCurrentBytes(object.optLong("currentBytes"));
            return record;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Overwrites any record under the same rawUrl. A JSON failure is dropped silently and leaves
     * the old entry in place.
     */
    public static synchronized void save(DownloadRecord record) {
        try {
            JSONObject object = new JSONObject();
            object.put("rawUrl", record.getRawUrl());
            object.put("downloadPath", record.getDownloadPath());
            object.put("totalBytes", record.getTotalBytes());
            object.put("currentBytes", record.getCurrentBytes());
            AppPreferences.getInstance().putString(KEY_PREFIX + record.getRawUrl(), object.toString());
        } catch (JSONException ignored) {
        }
    }

    /**
     * Removing a key that does not exist leaves the preferences unchanged.
     */
    public static synchronized void remove(String rawUrl) {
        AppPreferences.getInstance().remove(KEY_PREFIX + rawUrl);
    }
}
