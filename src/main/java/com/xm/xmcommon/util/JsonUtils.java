package com.xm.xmcommon.util;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * 解析失败时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
