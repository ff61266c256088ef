/*
 * Application delegate that Tinker runs in place of the application class. onBaseContextAttached
 * installs MultiDex and the common initializer as soon as a base context exists. onCreate then
 * sets up patching and runs the full app initialization only if LaunchChecker allows a launch.
 */
package com.xm;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.xm.busniess.welcome.init.AppInitializer;
import com.xm.business.util.LaunchChecker;
import com.xm.xmcommon.business.init.CommonInitializer;

public class BaseApplicationLike extends DefaultApplicationLike {
    public BaseApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Application application = getApplication();
        Context context = application.getApplicationContext();

        //init tinker
        TinkerHelper.initTinker(this, context);
        // Patching is set up before this check, so it still runs when LaunchChecker refuses and
        // AppInitializer is skipped.
        if (!LaunchChecker.isLaunchable(context)) {
            return;
        }

        AppInitializer.initApp(application);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex must be installed before classes from secondary dex files are loaded, so it has
        // to come before CommonInitializer.
        MultiDex.install(base);
        CommonInitializer.init(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
