package com.xm.report;

import com.xm.log.LogHandler;
import com.xm.sdk.storage.PageOnlineLogStore;
import com.xm.xmcommon.core.SdkState;
import com.xm.xmcommon.urls.ApiUrls;

import org.json.JSONArray;

/**
 * 页面时长上报：PageTracker 存下的页面时长，批量上报后删除
 */
public class DurationReporter {

    public static void uploadDurations() {
        if (!ReportUploader.canReport()) {
            return;
        }
        final PageOnlineLogStore store = PageOnlineLogStore.getInstance(SdkState.getAppContext());
        LogHandler.post(new Runnable() {
            @Override
            public void run() {
                int count = store.count();
                if (count <= 0) {
                    return;
                }
                JSONArray contents = store.queryContents(count);
                final int sent = contents.length();
                ReportUploader.postBatch(ApiUrls.getOntimeUrl(), ReportUploader.toObjects(contents), new Runnable() {
                    @Override
                    public void run() {
                        store.deleteOldest(sent);
                    }
                });
            }
        });
    }
}
