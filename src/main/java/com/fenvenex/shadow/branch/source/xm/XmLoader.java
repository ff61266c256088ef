package com.fenvenex.shadow.branch.source.xm;

import android.content.Context;
import android.text.TextUtils;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.BaseService;
import com.fenvenex.shadow.base.RequestCodec;
import com.fenvenex.shadow.base.RequestResult;
import com.fenvenex.shadow.mediation.api.Loader;
import com.fenvenex.shadow.mediation.api.SourceCallback;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.ShowableSource;
import com.fenvenex.xm.XmConfig;
import com.fenvenex.xm.core.AdItem;
import com.mooc.network.request.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 向 XM 广告服务请求激励视频素材。
 * 请求：公共参数加广告位字段 POST 到 DataProvider 给出的素材地址；
 * 应答：{"ret":0,"msg":"","data":[广告,...]}，广告字段见 AdItem，没有视频地址的广告不用。
 */
public class XmLoader implements Loader<ShowableSource> {

    /**
     * 请求失败或应答无法解析
     */
    public static final int ERROR_REQUEST = 9;

    private final XmConfig config;

    public XmLoader(XmConfig config) {
        this.config = config;
    }

    @Override
    public void load(Context context, final LoadRecord record, final SourceCallback<ShowableSource> callback) {
        final BaseService service = AdSdkManager.getInstance();
        String url = config.getDataProvider().getMaterialUrl();
        // Even a bad URL fails through the main handler, so the caller always gets the callback
        // after load returns, as with a network reply.
        if (!service.isValidUrl(url)) {
            service.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new LoadMaterialError(ERROR_REQUEST, "xm material url invalid"));
                }
            });
            return;
        }
        // These params are read later by getParams, when the request is sent, not now.
        final Map<String, String> params = service.getCommonParams();
        params.put("slotid", service.encodeParam(record.slotId));
        params.put("srcappid", service.encodeParam(record.sourceAppId));
        params.put("srcposid", service.encodeParam(record.sourcePosId));
        params.put("codeid", service.encodeParam(record.codeId));
        params.put("slottype", String.valueOf(record.slotType));

        // 应答在主线程回调
        StringRequest request = new StringRequest(1, url, new RequestResult.Listener<String>() {
            @Override
            public void onSuccess(RequestResult<String> requestResult) {
                RequestCodec requestCodec = service.getRequestCodec();
                // Without a codec the body is taken as plain JSON.
                String body = requestCodec != null ? requestCodec.decode(requestResult.result) : requestResult.result;
                JSONObject response;
                try {
                    response = new JSONObject(body);
                } catch (Exception e) {
                    callback.onError(new LoadMaterialError(ERROR_REQUEST, "xm bad response"));
                    return;
                }
                // A missing ret counts as -1, so an answer without it fails. A nonzero ret is
                // passed on as the error code.
                int ret = response.optInt("ret", -1);
                if (ret != 0) {
                    callback.onError(new LoadMaterialError(ret, response.optString("msg")));
                    return;
                }
                // 没有可用广告时回调空列表，由聚合层当作无填充
                List<ShowableSource> sources = new ArrayList<>();
                JSONArray data = response.optJSONArray("data");
                // A missing data array or null entries give fewer ads rather than an error.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject json = data.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    AdItem item = new AdItem(json);
                    // Ads without a video URL are dropped, the same check XmRewardSource.isValid
                    // makes.
                    if (!TextUtils.isEmpty(item.getVideoUrl())) {
                        sources.add(new XmRewardSource(item));
                    }
                }
                callback.onSuccess(sources);
            }

            @Override
            public void onFailure(RequestResult<String> requestResult) {
                callback.onError(new LoadMaterialError(ERROR_REQUEST, "xm request failed"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                RequestCodec requestCodec = service.getRequestCodec();
                // Encoding happens at send time, with whatever codec the service has then.
                return requestCodec != null ? requestCodec.encode(params) : params;
            }
        };
        service.enqueue(request);
    }
}
