package com.fenvenex.shadow.base;

import android.util.Log;

/**
 * SDK log; silent unless the SDK was initialised in debug mode.
 */
public class Logger {
    private static final String TAG = "AdSdk";
    private static boolean debug;

    static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null", since Log rejects a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logMessage(String msg) {
        log(TAG, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
