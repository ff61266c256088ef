package com.fenvenex.xm.report;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.BaseService;
import com.fenvenex.shadow.base.RequestCodec;
import com.fenvenex.shadow.base.UrlConfig;
import com.mooc.network.request.StringRequest;

import java.util.Map;

/**
 * 广告SDK的事件上报：与聚合层的上报一样，公共参数加事件字段POST到上报地址
 */
public class EventReporter {

    /**
     * @param type      事件类型
     * @param variables 事件内容（JSON）
     * @param eventId   事件id，如 10006 应用安装
     */
    public static void report(String type, String variables, int eventId, String slotId, String sourceId,
                              String platform, String sourceAppId, String sourcePosId, String codeId) {
        // No service or an invalid report URL: the event is dropped without error.
        final BaseService service = AdSdkManager.getService();
        if (service == null) {
            return;
        }
        UrlConfig urls = service.getUrlConfig();
        String url = urls != null ? urls.getReportUrl() : null;
        if (!service.isValidUrl(url)) {
            return;
        }
        final Map<String, String> params = service.getCommonParams();
        params.put("type", service.encodeParam(type));
        params.put("variables", service.encodeParam(variables));
        // eventid and time are sent as plain numbers; every text field goes through encodeParam.
        params.put("eventid", String.valueOf(eventId));
        params.put("slotid", service.encodeParam(slotId));
        params.put("sourceid", service.encodeParam(sourceId));
        params.put("platform", service.encodeParam(platform));
        params.put("srcappid", service.encodeParam(sourceAppId));
        params.put("srcposid", service.encodeParam(sourcePosId));
        params.put("codeid", service.encodeParam(codeId));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // Method 1 is the POST named in the class comment; the body comes from getParams.
        service.enqueue(new StringRequest(1, url, null) {
            @Override
            protected Map<String, String> getParams() {
                // The codec is read when the request is sent, not when enqueued; without one the
                // params go unencoded.
                RequestCodec requestCodec = service.getRequestCodec();
                return requestCodec != null ? requestCodec.encode(params) : params;
            }
        });
    }
}
