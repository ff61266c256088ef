package com.xm.report;

import android.content.Context;

import com.xm.log.LogHandler;
import com.xm.sdk.storage.OnlineLogStore;
import com.xm.xmcommon.StatParams;
import com.xm.xmcommon.urls.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线时长：进入前台记录开始时间，退后台时把这一段存入数据库，并批量上报所有未上报的时长
 */
public class OnlineTimeReporter {

    private static long startTime;

    public static synchronized void recordStart() {
        startTime = System.currentTimeMillis();
    }

    public static void reportOnlineTime(boolean isHomeBack) {
        long start;
        synchronized (OnlineTimeReporter.class) {
            start = startTime;
            startTime = 0;
        }
        final Context context = StatParams.getContext();
        if (start <= 0 || context == null) {
            return;
        }
        long end = System.currentTimeMillis();
        final JSONObject json = new JSONObject();
        try {
            json.put("start", start);
            json.put("end", end);
            json.put("duration", (end - start) / 1000);
            json.put("ishome", isHomeBack ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHandler.post(new Runnable() {
            @Override
            public void run() {
                final OnlineLogStore store = OnlineLogStore.getInstance(context);
                store.insert(json.toString());
                if (!ReportUploader.canReport()) {
                    return;
                }
                JSONArray contents = store.queryContents();
                final int sent = contents.length();
                ReportUploader.postBatch(ApiUrls.getBatchOntimeUrl(), ReportUploader.toObjects(contents), new Runnable() {
                    @Override
                    public void run() {
                        store.deleteOldest(sent);
                    }
                });
            }
        });
    }
}
