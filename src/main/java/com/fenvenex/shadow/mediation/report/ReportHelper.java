package com.fenvenex.shadow.mediation.report;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.BaseService;
import com.fenvenex.shadow.base.RequestCodec;
import com.fenvenex.shadow.base.UrlConfig;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.ManagedSource;
import com.mooc.network.request.StringRequest;

import java.util.Map;

/**
 * Reports each source request, its result, and each exposure and click of a material: a POST of the
 * common parameters plus the request's record to the report URLs of the UrlConfig.
 */
public class ReportHelper {

    public static void reportRequest(LoadRecord record) {
        UrlConfig urls = urls();
        send(urls != null ? urls.getNewRequestReportUrl() : null, record);
    }

    public static void reportResult(LoadRecord record) {
        UrlConfig urls = urls();
        send(urls != null ? urls.getReportUrl() : null, record);
    }

    public static void reportExposure(ManagedSource source) {
        UrlConfig urls = urls();
        // Exposures and clicks report the source's request record, the same fields as a load.
        send(urls != null ? urls.getShowReportUrl() : null, source.getRequest());
    }

    public static void reportClick(ManagedSource source) {
        UrlConfig urls = urls();
        send(urls != null ? urls.getClickReportUrl() : null, source.getRequest());
    }

    private static UrlConfig urls() {
        BaseService service = AdSdkManager.getService();
        // Null before the SDK service exists, and send then drops the report.
        return service != null ? service.getUrlConfig() : null;
    }

    /**
     * Nothing is sent without a valid URL or a record; the answer is not read.
     */
    private static void send(String url, LoadRecord record) {
        final BaseService service = AdSdkManager.getService();
        if (record == null || service == null || !service.isValidUrl(url)) {
            return;
        }
        // Text fields go through encodeParam. Numbers and the flag are sent as plain strings.
        final Map<String, String> params = service.getCommonParams();
        params.put("appid", service.encodeParam(record.appId));
        params.put("platform", service.encodeParam(record.platform));
        params.put("srcappid", service.encodeParam(record.sourceAppId));
        params.put("srcposid", service.encodeParam(record.sourcePosId));
        params.put("sourceid", service.encodeParam(record.sourceId));
        params.put("slotid", service.encodeParam(record.slotId));
        params.put("codeid", service.encodeParam(record.codeId));
        params.put("gametype", service.encodeParam(record.gameType));
        params.put("sdkswitch", service.encodeParam(record.sdkSwitch));
        params.put("index", String.valueOf(record.index));
        params.put("slottype", String.valueOf(record.slotType));
        params.put("adtype", String.valueOf(record.adType));
        params.put("priority", String.valueOf(record.priority));
        params.put("price", String.valueOf(record.price));
        params.put("weight", String.valueOf(record.weight));
        params.put("timeout", String.valueOf(record.timeout));
        // Sent as 1 or 0, not true or false.
        params.put("vivostyle", record.vivoStyle ? "1" : "0");
        params.put("starttime", String.valueOf(record.startTime));
        // Only a record with endTime above 0 carries count and error fields. Without it, only the
        // start is sent.
        if (record.endTime > 0) {
            params.put("endtime", String.valueOf(record.endTime));
            params.put("count", String.valueOf(record.count));
            params.put("errcode", String.valueOf(record.errorCode));
            params.put("errmsg", service.encodeParam(record.errorMessage));
        }
        // A null listener, so the reply and any failure are ignored.
        service.enqueue(new StringRequest(1, url, null) {
            @Override
            protected Map<String, String> getParams() {
                RequestCodec requestCodec = service.getRequestCodec();
                // Encoding runs when the request is sent, with the codec current then.
                return requestCodec != null ? requestCodec.encode(params) : params;
            }
        });
    }
}
