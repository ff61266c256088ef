package com.fenvenex.shadow.lifecycle;

import android.app.Application;

import com.fenvenex.shadow.base.AdSdkManager;

/**
 * Registers activity callbacks with the SDK's application.
 */
public class ActivityLifecycleMonitor {
    public static void register(ActivityLifecycleAdapter adapter) {
        // Callbacks go on the application, so they see every activity of the process.
        Application application = (Application) AdSdkManager.getService().getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(adapter);
    }
}
