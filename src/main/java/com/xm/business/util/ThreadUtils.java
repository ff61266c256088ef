/*
 * Supplies a Handler on the main looper and one on a single background HandlerThread started on
 * first request.
 */
package com.xm.business.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadUtils {

	private static final HandlerThread backgroundThread = new HandlerThread("app_background_thread");
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Handler backgroundHandler;


	public static Handler getMainHandler() {
		return mainHandler;
	}


	public static Handler getBackgroundHandler() {
		if (backgroundHandler == null) {
			synchronized (ThreadUtils.class) {
				if (backgroundHandler == null) {
					// start must precede getLooper, which waits for the looper to be ready; the
					// inner null check stops a second start.
					backgroundThread.start();
					backgroundHandler = new Handler(backgroundThread.getLooper());
				}
			}
		}
		return backgroundHandler;
	}


	public static void runOnMainThread(Runnable runnable) {
		getMainHandler().post(runnable);
	}
}
