/*
 * A lazily created singleton that polls a server endpoint and keeps the last "ext" value it
 * returned. poll sends a POST with the common parameters plus location, source and user-flag
 * fields, optionally encoded by the service's RequestCodec, with a 2000 ms timeout. A response
 * whose code is "1" and whose data holds "ext" replaces pollingExt in memory and in storage under
 * KEY_ADV_POLLING_EXT. The invalid-URL, success, parse-error and failure paths each end in
 * callback.onComplete, so callers can chain the next poll on it.
 */
package com.fenvenex.shadow.mediation.polling;

import com.mooc.network.core.TimeoutPolicy;
import com.mooc.network.request.StringRequest;
import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.BaseService;
import com.fenvenex.shadow.base.RequestCodec;
import com.fenvenex.shadow.base.RequestResult;

import java.util.Map;

import org.json.JSONObject;

public class AdPollingManager {

    /**
     * Field initializers run when the instance is created, on the first getInstance call, so
     * AdSdkManager.getService() must be ready by then.
     */
    private BaseService baseService = AdSdkManager.getService();
    /**
     * Seeded from the stored value, so getPollingExt returns the last saved ext, or null, before
     * any poll succeeds.
     */
    private String pollingExt = baseService.getString(baseService.getContext(), "KEY_ADV_POLLING_EXT", null);

    private AdPollingManager() {
    }

    public void poll(final PollCallback callback) {
        String pollingUrl = baseService.getPollingUrl();
        // With no valid polling URL, the callback completes at once and no request is sent.
        if (!baseService.isValidUrl(pollingUrl)) {
            callback.onComplete();
            return;
        }

        // method 1 is a POST request
        StringRequest request = new StringRequest(1, pollingUrl,
                new RequestResult.Listener<String>() {
                    @Override
                    public void onSuccess(RequestResult<String> requestResult) {
                        try {
                            String rawResult = requestResult.result;
                            RequestCodec requestCodec = baseService.getRequestCodec();
                            // The response body is decoded only when a RequestCodec is configured;
                            // otherwise the raw text is parsed.
                            String result = requestCodec != null
                                    ? requestCodec.decode(rawResult) : rawResult;
                            JSONObject jsObj = new JSONObject(result);
                            String code = jsObj.optString("code");
                            // optString turns a numeric code of 1 into "1", so a number or a
                            // string both match here.
                            if ("1".equals(code)) {
                                JSONObject data = jsObj.optJSONObject("data");
                                // ext is replaced only when the key is present; an empty string
                                // still overwrites the stored value.
                                if (data != null && data.has("ext")) {
                                    pollingExt = data.optString("ext");
                                    baseService.putString(baseService.getContext(), "KEY_ADV_POLLING_EXT",
                                            pollingExt);
                                }
                            }
                        } catch (Exception e) {
                            // Decode and JSON errors are logged and ignored, so the previous ext
                            // stays in place.
                            e.printStackTrace();
                        }
                        // Placed after the try block so that completion is reported on both the
                        // parse-success and parse-error paths.
                        callback.onComplete();
                    }

                    @Override
                    public void onFailure(RequestResult<String> requestResult) {
                        callback.onComplete();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams builds the parameters when the request is sent, so they carry the
                // device and user values current at that moment.
                String lat = baseService.toStringValue(baseService.getDeviceInfo().getLatitude());
                String lng = baseService.toStringValue(baseService.getDeviceInfo().getLongitude());
                String srcPlat = baseService.getDeviceInfo().getSrcPlat();
                String srcqid = baseService.getDeviceInfo().getSrcQid();

                Map<String, String> params = baseService.getCommonParams();
                params.put("lat", baseService.encodeParam(lat));
                params.put("lng", baseService.encodeParam(lng));
                params.put("srcplat", baseService.encodeParam(srcPlat));
                params.put("srcqid", baseService.encodeParam(srcqid));
                params.put("userflag", baseService.encodeParam(baseService.getUserInfo().getUserFlag()));
                RequestCodec requestCodec = baseService.getRequestCodec();
                // When a codec is set, the whole parameter map is handed to encode and its result
                // is sent instead.
                return requestCodec != null ? requestCodec.encode(params) : params;
            }
        };

        request.setTimeoutPolicy(new TimeoutPolicy() {
            @Override
            public int getTimeoutMs() {
                // Each poll request gives up after 2000 ms, which leads to onFailure and so to
                // onComplete.
                return 2000;
            }
        });
        baseService.enqueue(request);
    }

    public interface PollCallback {
        void onComplete();
    }

    public String getPollingExt() {
        return pollingExt;
    }

    public static AdPollingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * at that point.
     */
    private static class InstanceHolder {
        private static AdPollingManager INSTANCE =
                new AdPollingManager();
    }
}
