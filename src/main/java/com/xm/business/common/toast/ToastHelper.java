package com.xm.business.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.xm.AppContextHolder;

/**
 * Toast 工具：用应用 Context，始终在主线程显示
 */
public class ToastHelper {

    /**
     * It is bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showLongResource(int resId) {
        showResource(resId, Toast.LENGTH_LONG);
    }

    public static void showShortResource(int resId) {
        showResource(resId, Toast.LENGTH_SHORT);
    }

    public static void showResource(int resId, int duration) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            // getString throws for an unknown resId. An empty string resource shows nothing.
            show(context.getString(resId), duration);
        }
    }

    private static void show(final String message, final int duration) {
        final Context context = AppContextHolder.getContext();
        // Null or empty messages are dropped silently, and so are calls made when no context is
        // available.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // On the main thread the toast shows at once. Other threads post it, so it appears after
        // this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }
}
