package com.xm.report;

import android.content.Context;

import com.xm.log.LogHandler;
import com.xm.sdk.act.ActEntry;
import com.xm.sdk.storage.ActLogStore;
import com.xm.xmcommon.StatParams;
import com.xm.xmcommon.business.http.HttpCallback;
import com.xm.xmcommon.business.http.HttpClient;
import com.xm.xmcommon.business.http.RequestOptions;
import com.xm.xmcommon.core.SdkState;
import com.xm.xmcommon.urls.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 动作日志：先存入数据库，退后台时批量上报，上报成功后删除已上报的记录。
 * 也提供各上报类共用的发送方法 (公共参数 + 本次参数)。
 */
public class ReportUploader {

    /**
     * SDK 已初始化且用户已同意隐私政策
     */
    static boolean canReport() {
        return SdkState.getAppContext() != null && SdkState.isLoggingEnabled();
    }

    /**
     * 单条上报：POST 表单
     */
    static void post(String url, Map<String, String> params, HttpCallback callback) {
        Map<String, String> all = StatParams.getCommonParams();
        if (params != null) {
            all.putAll(params);
        }
        HttpClient.sendRequest(new RequestOptions.Builder()
                .setUrl(url)
                .usePost()
                .setParams(all)
                .build(), callback);
    }

    /**
     * 批量上报：公共参数 + data (JSON 数组)，表单内容 gzip 压缩
     */
    static void postBatch(String url, JSONArray data, HttpCallback callback) {
        Map<String, String> all = StatParams.getCommonParams();
        all.put("data", data.toString());
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : all.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.postGzip(url, body.toString(), callback);
    }

    /** Posts a batch; once the server has it, {@code deleteSent} runs on the log thread (a failed batch is kept for next time). */
    static void postBatch(String url, JSONArray data, final Runnable deleteSent) {
        postBatch(url, data, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogHandler.post(deleteSent);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * 数据库中的 JSON 文本转为对象
     */
    static JSONArray toObjects(JSONArray contents) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < contents.length(); i++) {
            String content = contents.optString(i);
            try {
                data.put(new JSONObject(content));
            } catch (Exception e) {
                data.put(content);
            }
        }
        return data;
    }

    public static void saveRecord(final ActEntry entry) {
        final Context context = StatParams.getContext();
        if (entry == null || context == null) {
            return;
        }
        LogHandler.post(new Runnable() {
            @Override
            public void run() {
                ActLogStore.getInstance(context).insert(entry);
            }
        });
    }

    /**
     * 上报数据库中所有动作日志
     */
    public static void uploadPending() {
        if (!canReport()) {
            return;
        }
        final ActLogStore store = ActLogStore.getInstance(SdkState.getAppContext());
        LogHandler.post(new Runnable() {
            @Override
            public void run() {
                int count = store.count();
                if (count <= 0) {
                    return;
                }
                List<ActEntry> entries = store.queryEntries(count);
                JSONArray data = new JSONArray();
                try {
                    for (ActEntry entry : entries) {
                        JSONObject json = new JSONObject();
                        json.put("actentryid", valueOf(entry, entry.getActEntryId()));
                        json.put("entrytype", valueOf(entry, entry.getEntryType()));
                        json.put("actid", valueOf(entry, entry.getActId()));
                        json.put("subactid", valueOf(entry, entry.getSubActId()));
                        json.put("materialid", valueOf(entry, entry.getMaterialId()));
                        json.put("type", valueOf(entry, entry.getType()));
                        json.put("clicktime", entry.formatClickTimes());
                        json.put("timestamp", entry.getTimestamp());
                        data.put(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                final int sent = entries.size();
                postBatch(ApiUrls.getActivityUrl(), data, new Runnable() {
                    @Override
                    public void run() {
                        store.deleteOldest(sent);
                    }
                });
            }
        });
    }

    private static String valueOf(ActEntry entry, String value) {
        return value == null || value.length() == 0 ? entry.getDefaultValue() : value;
    }
}
