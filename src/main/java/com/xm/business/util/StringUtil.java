/*
 * String helpers that treat the literal text "null" like an empty string, parse integers with a
 * fallback, and append a query string to a URL.
 */
package com.xm.business.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * Returns defVal for null, empty, the text "null", or anything Integer.parseInt rejects, such
     * as "12a" or a value beyond int range.
     */
    public static int parseIntOr(String str, int defVal) {
        int ret = defVal;
        try {
            if (isEmptyOrNull(str)) {
                return defVal;
            }
            ret = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            ret = defVal;
        }
        return ret;
    }

    public static boolean isEmptyOrNull(String input) {
        return TextUtils.isEmpty(input) || "null".equals(input);
    }


    //用于把查询参数拼接到URL后面
    public static String appendQuery(String url, String query) {
        // The separator depends on how the URL ends: "a" gives "a?y=2" and "a?x=1" gives
        // "a?x=1&y=2", while "a?" or "a?x=1&" get the query appended directly. An empty url
        // returns an empty string, and an empty query leaves the url unchanged.
        if (TextUtils.isEmpty(url)) return "";
        if (!TextUtils.isEmpty(query)) {
            if (!url.contains("?")) {
                url += "?" + query;
            } else {
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    url += "&" + query;
                } else {
                    url += query;
                }
            }
        }
        return url;
    }

}
