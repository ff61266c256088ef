/*
 * Performs an HTTP request on a web page's behalf and returns the JSON reply through a
 * CompletionHandler. request reads the params object and refuses any host outside the built-in
 * list and the cached domain list. It then expands placeholder values in data through ParamsParser
 * and maps decryptType to the encryption tags passed to HttpRequest. Server codes -1001 and -1004
 * show the login-invalid dialog instead of answering the handler; transport failures and replies
 * that cannot be parsed get a generic error string.
 */
package com.xm.busniess.nativeh5.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.drarelin.dfj.R;
import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.business.common.dialog.DialogHelper;
import com.xm.business.util.ResourceUtil;
import com.xm.busniess.nativeh5.dsbridge.CompletionHandler;
import com.xm.busniess.polling.cache.KeyValueCache;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiBridge {

    /**
     * A null handler is allowed: every reply is guarded, so the request still runs without one.
     */
    public static void request(final Context context, JSONObject config, final CompletionHandler handler) {
        if (config == null) {
            if (handler != null) {
                handler.faile("传参为空");
            }
            return;
        }
        JSONObject params = config.optJSONObject("params");
        if (params == null) {
            if (handler != null) {
                handler.faile("params参数非JSON对象");
            }
            return;
        }

        // url, method and decryptType fall back to "", "post" and "encrypt_type_php"; an empty url
        // fails the host check because new URL throws on it.
        String url = params.optString("url");
        String data = params.optString("data");
        boolean needDecrypt = params.optBoolean("needDecrypt");
        String method = params.optString("method", "post");
        String decryptType = params.optString("decryptType", "encrypt_type_php");
        if (!isUrlAllowed(url)) {
            if (handler != null) {
                handler.faile("接口host不在白名单内");
            }
            return;
        }

        // data must be a JSON object string; otherwise ParamsParser returns null, and that null
        // map is what HttpRequest receives.
        Map<String, String> paramsMap = ParamsParser.parseParams(data);
        String requestEncryptType = null;
        String responseDecryptType = null;
        // Both tags stay null when needDecrypt is false or when decryptType is neither known
        // value, and HttpRequest is then called with null tags.
        if (needDecrypt) {
            switch (decryptType) {
                case "encrypt_type_php":
                    requestEncryptType = "e_p";
                    responseDecryptType = "e_p";
                    break;
                case "encrypt_type_java":
                    requestEncryptType = "e_j_base64";
                    responseDecryptType = "e_j_base64";
                    break;
            }
        }

        HttpRequest.requestWith(url, paramsMap, method, requestEncryptType, responseDecryptType, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // The handler is never answered for these two codes; the page sees only the
                    // dialog.
                    if ("-1001".equals(code) || "-1004".equals(code)) {
                        DialogHelper.showLoginInvalid(context).show();
                    } else {
                        if (handler != null) {
                            // The reply is parsed again for the handler; a body that is not JSON
                            // throws in the first parse and gets the generic error string instead.
                            handler.complete(new JSONObject(response));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.faile(ResourceUtil.getString(R.string.da));
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (handler != null) {
                    handler.faile(ResourceUtil.getString(R.string.da));
                }
            }
        });
    }

    /**
     * Returns true when the URL's host matches a built-in domain or any entry of the JSON array
     * cached under protocol_validates_domain. A malformed URL, an empty host or an unreadable
     * cache gives false unless a built-in domain has already matched.
     */
    private static boolean isUrlAllowed(String url) {
        try {
            List<String> list = new ArrayList<>();
            list.add("service-one.example");
            list.add("service-two.example");

            String host = new URL(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }

            for (String validateHost : list) {
                if (matchesDomain(host, validateHost)) {
                    return true;
                }
            }

            // The cached list is read again on every call, so changing the cached value changes
            // the allowed hosts for the next request; bad JSON there is logged and ignored.
            String domains = KeyValueCache.getInstance().getString("protocol_validates_domain", "");
            if (!TextUtils.isEmpty(domains)) {
                try {
                    JSONArray jsonArray = new JSONArray(domains);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        if (matchesDomain(host, jsonArray.optString(i))) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 只匹配域名本身或其子域名
    private static boolean matchesDomain(String host, String domain) {
        // E.g. domain example.org accepts example.org and x.example.org but not badexample.org; a
        // leading dot, as in .example.org, accepts x.example.org but not example.org itself. Empty
        // entries never match.
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

}
