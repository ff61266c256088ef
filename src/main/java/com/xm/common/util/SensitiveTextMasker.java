/*
 * Replaces each character in the listed code point ranges with "*" and keeps the rest. The output
 * always has as many UTF-16 units as the input, and a null input gives an empty string.
 */
package com.xm.common.util;

/**
 * 特殊字符屏蔽工具
 */
public class SensitiveTextMasker {

    /**
     * 将特殊字符替换为 *
     */
    public static String maskSensitive(String source) {
        StringBuilder filtered = new StringBuilder();
        if (source != null) {
            for (int i = 0; i < source.length(); i++) {
                // The code point is read at a char index, so a character from 0x10000 up spans two
                // units that are each masked and becomes "**".
                int c = source.codePointAt(i);
                if (!isSpecialCodePoint(c)) {
                    filtered.append(source.charAt(i));
                } else {
                    filtered.append("*");
                }
            }
        }
        return filtered.toString();
    }

    /**
     * 检查是否为特殊字符
     */
    private static boolean isSpecialCodePoint(int codePoint) {
        // Nothing below 0x2000 matches, so ASCII letters, digits and punctuation always pass
        // through unchanged, as does the range from 0x3300 to 0xD7FF.
        return ((codePoint >= 0x2600) && (codePoint <= 0x27BF))
                || codePoint == 0x303D
                || codePoint == 0x2049
                || codePoint == 0x203C
                || ((codePoint >= 0x2000) && (codePoint <= 0x200F))
                || ((codePoint >= 0x2028) && (codePoint <= 0x202F))
                || codePoint == 0x205F
                || ((codePoint >= 0x2065) && (codePoint <= 0x206F))
                || ((codePoint >= 0x2100) && (codePoint <= 0x214F))
                || ((codePoint >= 0x2300) && (codePoint <= 0x23FF))
                || ((codePoint >= 0x2B00) && (codePoint <= 0x2BFF))
                || ((codePoint >= 0x2900) && (codePoint <= 0x297F))
                || ((codePoint >= 0x3200) && (codePoint <= 0x32FF))
                || ((codePoint >= 0xD800) && (codePoint <= 0xDFFF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xF8FF))
                || ((codePoint >= 0xFE00) && (codePoint <= 0xFE0F))
                || (codePoint >= 0x10000);
    }
}
