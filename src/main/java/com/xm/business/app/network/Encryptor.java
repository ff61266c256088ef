package com.xm.business.app.network;

import com.beinasong.Cipher;

import java.util.Map;

/**
 * 请求加密类
 */
public class Encryptor {

    /**
     * Thin wrapper so callers of the base64 request path do not depend on Cipher directly.
     */
    public static Map<String, String> encodeParams(Map<String, String> originMap) {
        return Cipher.encryptParams(originMap);
    }

    public static String decodeText(String parameters) {
        return Cipher.decryptString(parameters);
    }
}
