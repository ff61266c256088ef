/*
 * Stand-in for the TordaVex patch SDK's patch-retry record: the md5 of the last patch tried and how often
 * it failed, kept in the SDK's own preference file.
 */
package com.tordavex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordavex.sdk.TordaVex;

public class g {

    public static final String FILE_NAME = "tordavex_patch_retry";
    public static final String KEY_FAIL_COUNT = "fail_count";
    public static final String KEY_PATCH_MD5 = "patch_md5";

    private final SharedPreferences prefs;

    private g(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static g a() {
        return new g(TordaVex.getInstance().getContext());
    }

    public int i() {
        return prefs.getInt(KEY_FAIL_COUNT, 0);
    }

    public String k() {
        return prefs.getString(KEY_PATCH_MD5, "");
    }
}
