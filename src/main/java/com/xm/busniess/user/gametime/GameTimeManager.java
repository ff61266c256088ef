/*
 * Tracks play time for the logged-in account, reports it to the server in three-minute steps, and
 * signals when the server says the allowed duration is used up. start feeds server JSON into
 * treatData, which parses the limits and calls disposeFcm; that method then notifies the listener,
 * stops timing, or posts the report task on the background handler. The task, the lifecycle
 * callbacks and caculateTime share startTime and an unreported-time value in preferences. Pauses
 * move elapsed time into storage, and successful reports deduct one interval and run treatData
 * again with the server's reply. start must run first, because the lifecycle methods do nothing
 * until then.
 */
package com.xm.busniess.user.gametime;

import android.app.Activity;

import com.xm.ApiUrls;
import com.xm.business.app.config.AppBase;
import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;
import com.xm.business.common.storage.preference.PreferenceHelper;
import com.xm.business.common.dialog.DialogHelper;
import com.xm.business.util.ThreadUtils;
import com.xm.xmuser.XMUserSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A process-wide singleton: all timing state lives on the one instance and outlasts any single
 * Activity, and the background task is the only periodic driver.
 */
public class GameTimeManager {

    private static GameTimeManager instance;

    private Activity mActivity;
    private boolean inited;
    /**
     * Set on the first onPause and never cleared, so onResume restarts the clock only after a
     * pause has happened; the resume that directly follows start is ignored.
     */
    private boolean startFlag;

    private int cityStatus;
    private int durationStatus;
    private int gameTime;
    private int gameDuration;
    private int bindState;
    /**
     * Start in ms of the current unreported stretch. A value of 0 means the clock is stopped,
     * which disables scheduling in disposeFcm and the retry in onFailure.
     */
    private long startTime;

    private OnTimeoutListener mListener;

    /**
     * One minute in ms is the unit: the task fires every three minutes (180000 ms), and each
     * report claims exactly interval minutes.
     */
    private final long minute = 60 * 1000;
    private final long interval = 3;
    private final long intervalTime = minute * interval;

    private GameTimeManager() {

    }

    public static GameTimeManager getInstance() {
        if (instance == null) {
            synchronized (GameTimeManager.class) {
                if (instance == null) {
                    instance = new GameTimeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the clock only on the first call or when it was stopped, so later calls with fresh
     * data keep the running stretch. The activity and listener are replaced on every call, and
     * treatData then decides the scheduling.
     */
    public void start(Activity activity, String data, OnTimeoutListener listener) {
        mActivity = activity;
        mListener = listener;
        if (!inited || startTime == 0) {
            inited = true;
            startTime = System.currentTimeMillis();
        }
        treatData(data);
    }

    public void onResume() {
        // Acts only after an earlier pause and while time remains. The clock restarts from now
        // because onPause already saved the previous stretch.
        if (inited && startFlag && durationStatus != 1) {
            //重新开始计时
            startTime = System.currentTimeMillis();
            disposeFcm();
        }
    }

    /**
     * Cancels any pending report and, unless the time is used up, moves the running stretch into
     * stored time and stops the clock.
     */
    public void onPause() {
        if (inited) {
            startFlag = true;
            ThreadUtils.getBackgroundHandler().removeCallbacks(task);
            if (durationStatus != 1) {
                //暂停计时,累计本地未上报时间
                caculateTime(true);
            }
        }
    }

    /**
     * Because onPause usually runs first, the time it just stored is zeroed here. The clock
     * restarts and the task is posted a full interval ahead, so reporting continues while the
     * Activity is stopped.
     */
    public void onStop() {
        if (inited) {
            //重新开始计时, 清空本地未上报时间
            startTime = System.currentTimeMillis();
            ThreadUtils.getBackgroundHandler().removeCallbacks(task);
            ThreadUtils.getBackgroundHandler().postDelayed(task, intervalTime);

            PreferenceHelper.getInstance().setLong(getKey(), 0);
        }
    }

    private void treatData(String data) {
        try {
            //duration_status： 1- 时长已用完
            //game_minute：已玩分钟数
            //duration_limit：时长上限(分钟)
            //binding_status：0- 不计时
            JSONObject json = new JSONObject(data);
            // Missing fields default to 0, except duration_status and duration_limit, which
            // default to -1. A missing binding_status therefore stops timing, and a missing limit
            // skips scheduling. A parse failure keeps the previous values and skips disposeFcm.
            cityStatus = json.optInt("city_status");
            durationStatus = json.optInt("duration_status", -1);
            gameTime = json.optInt("game_minute");
            gameDuration = json.optInt("duration_limit", -1);
            bindState = json.optInt("binding_status");
            disposeFcm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disposeFcm() {
        // Unless the duration is used up, scheduling needs a positive limit, some time left and a
        // running clock. Otherwise nothing is posted and any earlier post is left in place.
        if (bindState != 0) {
            if (1 == durationStatus) {
                //游戏时间超限
                if (mListener != null) {
                    mListener.onTimeout(bindState);
                }
                ThreadUtils.getBackgroundHandler().removeCallbacks(task);
            } else {
                //继续计时
                if (gameDuration > 0 && gameTime >= 0) {
                    // For example, a limit of 60 and 58 minutes played leave 2 minutes, which is
                    // 120000 ms. The product is a long because diffTime is multiplied by the long
                    // minute.
                    int diffTime = gameDuration - gameTime;
                    if (diffTime > 0) {
                        long time = diffTime * minute;
                        long unreportTime = PreferenceHelper.getInstance().getLong(getKey(), 0);
                        if (unreportTime > 0) {
                            // If stored time already reaches the remaining time or a full
                            // interval, report at once; otherwise wait for the rest of the
                            // interval, or of the remaining time when shorter, minus elapsed time.
                            if (unreportTime < time && unreportTime < intervalTime) {
                                if (startTime > 0) {
                                    // Example: time 120000, stored 50000, and 20000 ms since
                                    // startTime give 120000 - 50000 - 20000 = 50000 ms until the
                                    // task runs.
                                    long next = Math.min(time, intervalTime) - unreportTime - (System.currentTimeMillis() - startTime);
                                    if (next > 0) {
                                        ThreadUtils.getBackgroundHandler().removeCallbacks(task);
                                        ThreadUtils.getBackgroundHandler().postDelayed(task, next);
                                    } else {
                                        reportTime();
                                    }
                                }
                            } else {
                                reportTime();
                            }
                        } else {
                            if (startTime > 0) {
                                long elapsedTime = System.currentTimeMillis() - startTime;
                                // With nothing stored, the wait is the interval or the remaining
                                // time, whichever is shorter, minus the elapsed part: 120000 ms
                                // left with 30000 ms elapsed posts the task in 90000 ms. Once
                                // either limit is reached, the report goes out at once.
                                if (elapsedTime < time && elapsedTime < intervalTime) {
                                    ThreadUtils.getBackgroundHandler().removeCallbacks(task);
                                    if (time >= intervalTime) {
                                        ThreadUtils.getBackgroundHandler().postDelayed(task, intervalTime - elapsedTime);
                                    } else {
                                        ThreadUtils.getBackgroundHandler().postDelayed(task, time - elapsedTime);
                                    }
                                } else {
                                    reportTime();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A binding status of 0 stops the clock, cancels the task and drops the stored time.
            startTime = 0;
            ThreadUtils.getBackgroundHandler().removeCallbacks(task);
            PreferenceHelper.getInstance().setLong(getKey(), 0);
        }
    }

    /**
     * Each run saves the current stretch, restarts the clock, reports, and posts itself again a
     * full interval later. A successful report can replace that post through treatData.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            caculateTime(true);
            startTime = System.currentTimeMillis();
            reportTime();
            ThreadUtils.getBackgroundHandler().removeCallbacks(this);
            ThreadUtils.getBackgroundHandler().postDelayed(this, intervalTime);
        }
    };

    private String getKey() {
        // Stored time is kept per account id from AppBase, so time recorded for one account is not
        // reported under another.
        return "game_time_unreport_" + AppBase.getAccid();
    }

    /**
     * With last true, the ms since startTime are added to stored time and the clock stops. With
     * last false, one reported interval is deducted with a floor of 0: 200000 stored becomes
     * 20000, and 100000 becomes 0. Synchronized so concurrent callers do not interleave inside it.
     */
    private synchronized void caculateTime(boolean last) {
        long unreportTime = PreferenceHelper.getInstance().getLong(getKey(), 0);
        if (last) {
            //累计本次计时内未上报的时间
            if (startTime > 0) {
                long dif = System.currentTimeMillis() - startTime;
                if (startTime > 0 && dif > 0) {
                    PreferenceHelper.getInstance().setLong(getKey(), unreportTime + dif);
                }
                startTime = 0;
            }
        } else {
            //上报成功后,扣除已上报的时间
            if (unreportTime >= intervalTime) {
                PreferenceHelper.getInstance().setLong(getKey(), unreportTime - intervalTime);
            } else {
                PreferenceHelper.getInstance().setLong(getKey(), 0);
            }
        }
    }

    private void reportTime() {
        Map<String, String> params = new HashMap<>();
        params.put("lt", XMUserSdk.getInstance().getLoginToken());
        // Every report claims the fixed interval of 3 minutes, whatever the stored amount. The
        // server's reply, not the local count, supplies the new game_minute.
        params.put("report_minute", String.valueOf(interval));
        HttpRequest.post(ApiUrls.RECORD_TIME_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        //上报成功,分发最新时长数据
                        String data = jsonObject.optString("data");
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setCode(5);
                        eventMessage.setData(data);
                        EventNotifier.getInstance().dispatchEvent(eventMessage);
                        // The deduction happens only after the server accepts, so on failure the
                        // stored time stays for the next report. treatData then re-checks the
                        // limits, which can fire onTimeout or reschedule the task.
                        caculateTime(false);
                        treatData(data);
                        return;
                    } else if ("-1001".equals(code) || "-1004".equals(code)) {
                        // An invalid login shows the dialog and schedules no retry.
                        DialogHelper.showLoginInvalid(mActivity).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Other codes and replies that cannot be parsed take the failure path with the raw
                // body.
                onFailure(result);
            }

            // Stored time is kept and sent with the task's next report, unless timing is paused.
            @Override
            public void onFailure(String error) {
                if (startTime > 0) {
                    ThreadUtils.getBackgroundHandler().removeCallbacks(task);
                    ThreadUtils.getBackgroundHandler().postDelayed(task, intervalTime);
                }
            }
        });
    }

    /**
     * Receives the latest binding_status, which is never 0 here, since a status of 0 stops timing
     * before the timeout check.
     */
    public interface OnTimeoutListener {
        void onTimeout(int bindState);
    }
}
