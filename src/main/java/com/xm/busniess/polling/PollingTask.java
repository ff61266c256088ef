/*
 * Base for periodic POST polling. A java.util.Timer calls requestConfig every intervalSeconds, and
 * subclasses supply the url, params, response handling and the cache key where the interval is
 * kept. A response that parses as JSON goes to onResponse; otherwise it counts as a failure and is
 * retried up to three times, 30 s apart. pollIfDue lets an outside event trigger a request once
 * one interval has passed since the last success or failure.
 */
package com.xm.busniess.polling;

import android.os.Handler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.busniess.polling.cache.KeyValueCache;

public abstract class PollingTask {
    protected long intervalSeconds = 300;
    protected long initialDelaySeconds = 0;
    protected Timer timer;
    protected TimerTask pollTimerTask;
    protected boolean started = false;
    protected long lastActiveTime = System.currentTimeMillis();
    protected long lastRequestTime;
    protected int retryCount;
    /**
     * Bound to the looper of the thread that constructs the task; retries are posted to it.
     */
    protected Handler handler = new Handler();


    protected abstract Map<String, String> buildParams();

    protected abstract String getUrl();

    protected abstract void onResponse(String resp);


    protected PollingTask() {
        // This runs before subclass fields are set up, so getStorageKey must not depend on them. A
        // stored interval replaces the default of 300.
        loadInterval();
    }

    private void loadInterval() {
        String key = getStorageKey();
        intervalSeconds = KeyValueCache.getInstance().getLong(key, intervalSeconds);
    }

    protected abstract String getStorageKey();


    /**
     * The started flag keeps repeated calls from scheduling a second timer task.
     */
    public synchronized void start() {
        if (started) {
            return;
        } else {
            started = true;
        }
        schedulePolling();
    }

    public void pollIfDue() {
        // Example: with an interval of 300, a request goes out once 300000 ms have passed since
        // lastActiveTime, and the clock is then reset.
        if (System.currentTimeMillis() - lastActiveTime >= intervalSeconds * 1000) {
            lastActiveTime = System.currentTimeMillis();
            retryCount = 0;
            requestConfig();
        }
    }

    public void setIntervalSeconds(long interval) {
        // Values below 300 and the current value are ignored. Otherwise the value is saved and the
        // timer is rescheduled with that value as its first delay; for example, 600 means the next
        // poll comes in 600 s and then every 600 s.
        if (interval < 300) {
            return;
        } else if (interval == this.intervalSeconds) {
            return;
        }
        this.intervalSeconds = interval;
        this.initialDelaySeconds = interval;
        String key = getStorageKey();
        KeyValueCache.getInstance().putLong(key, interval);
        restartTimer();
    }

    private void schedulePolling() {
        if (timer == null) {
            timer = new Timer();
        }
        pollTimerTask = new TimerTask() {
            @Override
            public void run() {
                retryCount = 0;
                requestConfig();
            }
        };
        // With the default initial delay of 0, the first request fires as soon as start is called.
        timer.schedule(pollTimerTask, initialDelaySeconds * 1000, 1000 * intervalSeconds);
    }

    private void cancelTimer() {
        // Only the task is cancelled; the same Timer is reused by schedulePolling.
        if (pollTimerTask != null) {
            pollTimerTask.cancel();
        }
    }

    private void requestConfig() {
        lastRequestTime = System.currentTimeMillis();
        final String url = this.getUrl();
        Map<String, String> map = this.buildParams();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    // only a valid JSON response counts as success
                    new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed();
                    return;
                }

                PollingTask.this.onResponse(response);
                retryCount = 0;
                lastActiveTime = System.currentTimeMillis();
            }

            @Override
            public void onFailure(String error) {
                onRequestFailed();
            }
        };

        HttpRequest.postBase64(url, map, callback);
    }

    private void onRequestFailed() {
        // Counting from 0, retries are scheduled on the first three failures, so there are at most
        // four attempts per cycle. A timer run or pollIfDue resets the count to 0.
        if (retryCount < 3) {
            scheduleRetry();
        }
        retryCount++;
        lastActiveTime = System.currentTimeMillis();
    }

    private void scheduleRetry() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestConfig();
            }
        }, 30 * 1000);
    }

    private synchronized void restartTimer() {
        cancelTimer();
        schedulePolling();
    }
}
