/*
 * Lazily starts one background HandlerThread on first use and posts runnables to its looper, so
 * log work runs in order off the caller's thread.
 */
package com.xm.log;

import android.os.Handler;
import android.os.HandlerThread;

public class LogHandler {
    private static final HandlerThread thread = new HandlerThread("handleXmLog");
    private static Handler handler;
    public static Handler getHandler(){
    	if(handler == null) {
    		synchronized (LogHandler.class) {
				if (handler == null) {
					thread.start();
					handler = new Handler(thread.getLooper());
				}
			}
    	}
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
