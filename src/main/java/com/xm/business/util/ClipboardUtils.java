package com.xm.business.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /**
     * 复制纯文本到剪贴板
     */
    public static void copy(Context context, String content) {
        // Failures are logged and swallowed, so the caller gets no signal that copying failed.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
