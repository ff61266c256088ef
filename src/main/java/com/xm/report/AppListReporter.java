package com.xm.report;

import com.xm.log.LogHandler;
import com.xm.xmcommon.StatParams;
import com.xm.xmcommon.business.http.HttpCallback;
import com.xm.xmcommon.business.storage.KeyValueStore;
import com.xm.xmcommon.urls.ApiUrls;

import org.json.JSONArray;

/**
 * 应用列表上报：首次上报全量列表，之后每隔一天定时上报一次
 */
public class AppListReporter {

    private static final String KEY_LAST_TIME = "key_app_list_report_time";
    private static final long INTERVAL = 24 * 60 * 60 * 1000L;

    public static void start() {
        if (!ReportUploader.canReport()) {
            return;
        }
        LogHandler.post(new Runnable() {
            @Override
            public void run() {
                long last = KeyValueStore.getInstance().getLong(KEY_LAST_TIME, 0L);
                final long now = System.currentTimeMillis();
                String url;
                if (last <= 0) {
                    url = ApiUrls.getAppListUrl();
                } else if (now - last >= INTERVAL) {
                    url = ApiUrls.getAppListTimingUrl();
                } else {
                    return;
                }
                JSONArray list;
                try {
                    list = new JSONArray(StatParams.getAppInfoList());
                } catch (Exception e) {
                    list = new JSONArray();
                }
                ReportUploader.postBatch(url, list, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        KeyValueStore.getInstance().putLong(KEY_LAST_TIME, now);
                    }

                    @Override
                    public void onFailure(String message) {
                        // 下次启动再报
                    }
                });
            }
        });
    }
}
