package com.xm;

import android.content.Context;

/**
 * The host's part of the app start under Robolectric, which leaves ApplicationInfo.nativeLibraryDir
 * null (Fresco's SoLoader reads it). Robolectric uses this class in place of BaseApplication.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // Must come before super.attachBaseContext, where the start chain can reach SoLoader. The
        // cache dir serves only as an existing directory.
        base.getApplicationInfo().nativeLibraryDir = base.getCacheDir().getAbsolutePath();
        super.attachBaseContext(base);
    }
}
