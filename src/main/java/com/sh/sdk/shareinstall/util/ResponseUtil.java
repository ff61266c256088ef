package com.sh.sdk.shareinstall.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 功能：解码服务端响应。服务端返回 UTF-8 JSON 的 Base64 编码。
 */
public class ResponseUtil {

    /**
     * @throws IllegalArgumentException 响应不是合法的 Base64
     */
    public static String decode(String response) {
        // Trimming lets a trailing newline in the response decode. A null response throws
        // NullPointerException.
        byte[] data = Base64.decode(response.trim(), Base64.DEFAULT);
        return new String(data, Charset.forName("UTF-8"));
    }
}
