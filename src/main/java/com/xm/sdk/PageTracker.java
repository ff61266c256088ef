package com.xm.sdk;

import android.content.Context;

import com.xm.log.LogHandler;
import com.xm.sdk.storage.PageOnlineLogStore;
import com.xm.xmcommon.StatParams;
import com.xm.xmcommon.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面时长：onPageResume 记录开始，onPagePause 把这一段时长存入 PageOnlineLogStore，退后台时由 DurationReporter 上报
 */
public class PageTracker {

    /**
     * Start time per page name, in milliseconds. A second resume before a pause overwrites the
     * earlier start.
     */
    private static final Map<String, Long> resumeTimes = new HashMap<>();

    public static synchronized void onPageResume(String pageName) {
        if (StringUtil.isEmpty(pageName)) {
            return;
        }
        resumeTimes.put(pageName, System.currentTimeMillis());
    }

    public static synchronized void onPagePause(String pageName) {
        // The start is removed even when the context is missing, so that segment is dropped and
        // not kept for a later pause. A pause with no matching resume records nothing.
        Long start = pageName == null ? null : resumeTimes.remove(pageName);
        final Context context = StatParams.getContext();
        if (start == null || context == null) {
            return;
        }
        long end = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject();
            json.put("page", pageName);
            json.put("start", start);
            json.put("end", end);
            // Whole seconds, truncated. For example, 2999 ms gives 1.
            json.put("duration", (end - start) / 1000);
            // The JSON is built into a final string here so the posted Runnable captures only the
            // finished text.
            final String content = json.toString();
            LogHandler.post(new Runnable() {
                @Override
                public void run() {
                    PageOnlineLogStore.getInstance(context).insert(content);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
