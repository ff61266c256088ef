/*
 * Stand-in for the com.house "e_p" parameter cipher (not served by any registry): a reversible
 * encoding, the parameters as one JSON object with its bytes XOR-ed by a fixed key and Base64-encoded.
 */
package com.house;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ParamEncryptor {

    private static final byte[] KEY = "house".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(Map<String, String> params) {
        String json = new JSONObject(params).toString();
        return Base64.encodeToString(xor(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String data) {
        try {
            return new String(xor(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= KEY[i % KEY.length];
        }
        return bytes;
    }
}
