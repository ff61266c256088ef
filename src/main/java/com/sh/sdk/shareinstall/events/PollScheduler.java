/*
 * Runs PeriodicReporter at once and then every 15 minutes on a background Timer. It uses the
 * application context saved by the singleton's first getInstance call and the app key read from
 * SdkConfig at each run.
 */
package com.sh.sdk.shareinstall.events;

import android.content.Context;

import com.sh.sdk.shareinstall.SdkConfig;
import com.sh.sdk.shareinstall.helper.PeriodicReporter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：每15分钟执行一次定时任务
 */
public class PollScheduler {
    private Timer timer;
    private TimerTask pollTask;

    private static Context appContext;

    private static PollScheduler instance;

    public static PollScheduler getInstance(Context context) {
        if (null == instance) {
            synchronized (PollScheduler.class) {
                if (null == instance) {
                    instance = new PollScheduler();
                    appContext = context.getApplicationContext();
                }
            }
        }
        return instance;
    }

    /**
     * 启动定时任务，计时器为15分钟。
     */
    public void schedulePolling() {
        // Calling again cancels the current task and schedules a fresh one starting now, so
        // repeated calls restart the period instead of stacking. A cancelled TimerTask cannot be
        // scheduled again, hence the new instance.
        if (null != timer && null != pollTask) {
            pollTask.cancel();
            pollTask = null;
        }

        if (null == timer) {
            timer = new Timer();
        }

        if (null == pollTask) {
            pollTask = new PollTask();
        }

        // 15 × 60 × 1000 = 900000 ms; the delay of 0 makes the first report run immediately.
        timer.schedule(pollTask, 0, 15 * 60 * 1000);
    }

    class PollTask extends TimerTask {
        @Override
        public void run() {
            new PeriodicReporter(appContext, SdkConfig.getInstance().getAppKey()).report();
        }
    }
}
