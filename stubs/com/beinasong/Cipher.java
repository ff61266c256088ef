/*
 * Stand-in for the com.beinasong payload codec (not served by any registry). It does the codec's job
 * with a reversible encoding: the parameters become one JSON object, Base64-encoded, sent as "params".
 */
package com.beinasong;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Cipher {

    public static Map<String, String> encryptParams(Map<String, String> params) {
        Map<String, String> out = new HashMap<>();
        JSONObject json = new JSONObject(params == null ? new HashMap<String, String>() : params);
        out.put("params", Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return out;
    }

    public static Map<String, String> decryptParams(String encryptedData) {
        Map<String, String> out = new HashMap<>();
        try {
            JSONObject json = new JSONObject(decryptString(encryptedData));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                out.put(key, json.optString(key));
            }
        } catch (Exception e) {
            return null;
        }
        return out;
    }

    public static String decryptString(String encryptedString) {
        try {
            return new String(Base64.decode(encryptedString, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
