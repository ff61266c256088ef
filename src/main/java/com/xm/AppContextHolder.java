/*
 * Static holder for an Application, a Context and a debug flag, each set through its own setter.
 * Only the context has a getter, and getContext returns null until setContext has run.
 */
package com.xm;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {

    private static Application application;

    private static Context context;

    private static boolean debuggable;

    public static void setApplication(Application application) {
        AppContextHolder.application = application;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static void setDebuggable(boolean debuggable) {
        AppContextHolder.debuggable = debuggable;
    }
}
