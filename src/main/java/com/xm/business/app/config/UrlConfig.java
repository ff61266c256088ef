package com.xm.business.app.config;

import android.content.Context;
import android.content.res.Resources;

import com.xm.business.R;

/**
 * 接口配置列表
 */
public class UrlConfig {

    public static String gameUrl;
    public static String agreementUrl;
    public static String policyUrl;
    public static String youngUrl;
    public static String loginUrl;
    public static String rechargeUrl;
    public static String pollingUrl;
    public static String versionUrl;
    public static String payUrl;

    /**
     * Scratch buffer shared by toTestUrl and toHttpsUrl; each call empties it before writing.
     */
    private static StringBuffer urlBuilder = new StringBuffer();

    public static void init(Context context, boolean isDebugMode) {
        Resources resources = context.getResources();
        if (isDebugMode) {
            loadTestUrls(resources);
        } else {
            loadProdUrls(resources);
        }
    }

    private static void loadProdUrls(Resources resources) {
        gameUrl = resources.getString(R.string.game_url);
        agreementUrl = resources.getString(R.string.agreement_url);
        policyUrl = resources.getString(R.string.policy_url);
        youngUrl = resources.getString(R.string.young_url);
        rechargeUrl = resources.getString(R.string.recharge_url);
        loginUrl = toHttpsUrl(resources.getString(R.string.login_url));
        pollingUrl = toHttpsUrl(resources.getString(R.string.polling_url));
        versionUrl = toHttpsUrl(resources.getString(R.string.type_up_version_url));
        payUrl = toHttpsUrl(resources.getString(R.string.pay_url));
    }

    private static void loadTestUrls(Resources resources) {
        gameUrl = resources.getString(R.string.game_url_test);
        agreementUrl = resources.getString(R.string.agreement_url_test);
        policyUrl = resources.getString(R.string.policy_url_test);
        youngUrl = resources.getString(R.string.young_url_test);
        rechargeUrl = resources.getString(R.string.recharge_url_test);
        loginUrl = toTestUrl(resources.getString(R.string.login_url));
        pollingUrl = toTestUrl(resources.getString(R.string.polling_url));
        versionUrl = toTestUrl(resources.getString(R.string.type_up_version_url));
        payUrl = toTestUrl(resources.getString(R.string.pay_url));
    }

    private static String toTestUrl(String url) {
        // Clearing first stops the previous URL from being prepended. toString returns a new
        // String, so earlier results are unaffected.
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("http://test-");
        urlBuilder.append(url);
        return urlBuilder.toString();
    }

    private static String toHttpsUrl(String url) {
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("https://");
        urlBuilder.append(url);
        return urlBuilder.toString();
    }
}
