package com.sh.sdk.shareinstall.helper;

import com.sh.sdk.shareinstall.data.GlInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析 webgl_info.html 回传的 JSON（gv 版本，gr 渲染器）
 */
public class GlInfoLoader {

    private static final GlInfoLoader instance = new GlInfoLoader();

    public static GlInfoLoader getInstance() {
        return instance;
    }

    /**
     * @throws JSONException 不是 JSON 对象时
     */
    public GlInfo parse(String json) throws JSONException {
        // A missing gv or gr becomes "" through optString. Only a non-object string throws.
        JSONObject object = new JSONObject(json);
        GlInfo info = new GlInfo();
        info.setGv(object.optString("gv"));
        info.setGr(object.optString("gr"));
        return info;
    }
}
