/*
 * Forwards parameter encryption, parameter decryption and response-string decryption straight to
 * Cipher as static calls, adding no checks, error handling or state of its own; HttpClient uses it
 * to encrypt request parameters and to decrypt response bodies.
 */
package com.xm.xmcommon.business.crypto;

import com.beinasong.Cipher;

import java.util.Map;

/**
 * 加密辅助类
 * 提供参数加密和响应解密功能
 */
public class CryptoHelper {

    /**
     * 加密参数
     */
    public static Map<String, String> encryptParams(Map<String, String> params) {
        return Cipher.encryptParams(params);
    }

    /**
     * 解密参数
     */
    public static Map<String, String> decryptParams(String encryptedData) {
        return Cipher.decryptParams(encryptedData);
    }

    /**
     * 解密响应字符串
     */
    public static String decryptString(String encryptedString) {
        return Cipher.decryptString(encryptedString);
    }
}
