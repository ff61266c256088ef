/*
 * Serializes objects to JSON through one shared default Gson, which omits null fields, and returns
 * null instead of throwing when serialization fails.
 */
package com.xm.business.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    private static Gson gson = new Gson();
    private static Gson gsonNulls = new GsonBuilder().serializeNulls().create();

    public static String toJson(Object data) {
        String jsonStr = null;
        try {
            jsonStr = gson.toJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

}
