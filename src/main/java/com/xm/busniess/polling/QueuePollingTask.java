/*
 * Singleton PollingTask that posts login state, app version and position to the polling config
 * URL. It stores the latest raw response under polling_response_data, so getResponseData can
 * return it across restarts. Each response is parsed on TaskExecutor, and its polling_interval is
 * passed to setIntervalSeconds, which saves it under queue_request_interval.
 */
package com.xm.busniess.polling;

import com.xm.ApiUrls;
import com.xm.business.activity.TaskExecutor;
import com.xm.business.app.config.AppBase;
import com.xm.busniess.polling.cache.KeyValueCache;
import com.xm.xmuser.XMUserSdk;

import java.util.HashMap;
import java.util.Map;

public class QueuePollingTask extends PollingTask {

    private static QueuePollingTask instance;
    private String responseData = KeyValueCache.getInstance().getString("polling_response_data", "");


    private QueuePollingTask() {
    }

    /**
     * Created on first use; construction loads the saved interval and the cached response.
     */
    public static QueuePollingTask getInstance() {
        if (instance == null) {
            synchronized (QueuePollingTask.class) {
                if (instance == null) {
                    instance = new QueuePollingTask();
                }
            }
        }
        return instance;
    }


    @Override
    protected Map<String, String> buildParams() {
        // A logged-out user is sent an empty accid and haslogin 0.
        String accid = "";
        String haslogin = "0";
        if (XMUserSdk.getInstance().isLoggedIn()) {
            accid = XMUserSdk.getInstance().getAccid();
            haslogin = "1";
        }
        Map<String, String> map = new HashMap<>();
        map.put("ttaccid", accid);
        map.put("version", AppBase.getVersion());
        map.put("position", AppBase.getPosition());
        map.put("haslogin", haslogin);
        return map;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.POLLING_CONFIG_URL;
    }

    @Override
    protected void onResponse(final String response) {
        // The raw response is cached before it is parsed, so it is kept even if parsing later
        // fails.
        responseData = response;
        KeyValueCache.getInstance().putString("polling_response_data", responseData);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PollingConfigInfo info = new PollingConfigParser().parseConfig(response);
                if (info != null) {
                    QueuePollingTask.this.setIntervalSeconds(info.getPolling_interval());
                }
            }
        });
    }

    public String getResponseData() {
        return responseData;
    }

    @Override
    protected String getStorageKey() {
        return "queue_request_interval";
    }
}
