package com.xm.business.app.network;

import com.beinasong.ParamCodec;

import java.util.Map;

/**
 * 请求加密类
 */
public class Encryptor {

    /**
     * Thin wrapper so callers of the base64 request path do not depend on ParamCodec directly.
     */
    public static Map<String, String> encodeParams(Map<String, String> originMap) {
        return ParamCodec.encode(originMap);
    }

    public static String decodeText(String parameters) {
        return ParamCodec.decode(parameters);
    }
}
