/*
 * Stand-in for the TordaVex patch SDK's report sender. The patch server is not rebuilt, so each error or
 * version report is written to the log (tag "TordaVex"); a version report of the rollback version hands
 * the rollback to the app's callback.
 */
package com.tordavex.sdk.server.utils;

import android.util.Log;

import com.tordavex.sdk.TordaVex;

import java.io.File;

public class c {

    private static final String TAG = "TordaVex";
    private static final String ROLLBACK_VERSION = "00000000000000000000000000000000";

    public static void a(int errorCode) {
        Log.i(TAG, "report error " + errorCode);
    }

    public static void a(String version) {
        Log.i(TAG, "report version " + version);
        if (ROLLBACK_VERSION.equals(version) && TordaVex.getInstance() != null) {
            TordaVex.getInstance().onRollback();
        }
    }

    public static void a(File patch, int errorCode) {
        Log.i(TAG, "report error " + errorCode + " for " + patch);
    }
}
