/*
 * Tail-dialog style that fills a progress bar one step per second and only then reveals the close
 * button. initViews reads the inherited rootView and actionView, sets the bar to timeRunSecond out
 * of timeSecond and starts a self-reposting tick on the main-looper Handler. The last tick sends
 * message 0, whose handler hides the bar, calls onCountdownFinished and shows the close view.
 */
package com.fenvenex.xm.view.tailstyle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.fenvenex.sdk.res.StyleIds;
import com.fenvenex.sdk.res.ViewIds;
import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.dialog.ProgressView;
import com.fenvenex.xm.dialog.TouchListener;

/**
 * 先倒计时，进度条走满后再显示关闭按钮
 */
public class CountdownRewardStyle extends TailStyleBase {
    private ProgressView progressBar;
    /**
     * Bound to the main looper, so both the tick Runnables and the finish message run on the UI
     * thread where the views may be changed.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is not checked; the only message ever sent is the empty one from the final
            // tick.
            progressBar.setVisibility(View.INVISIBLE);
            onCountdownFinished();
            rootView.findViewById(ViewIds.xm_iv_close).setVisibility(View.VISIBLE);
        }
    };
    /**
     * Ticks elapsed so far, also used directly as the progress value, so it and the bar's max
     * share the unit of seconds.
     */
    private int timeRunSecond = 0;

    /**
     * Must stay at least 1: the first tick already makes timeRunSecond 1, and finishing depends on
     * an exact equality match.
     */
    private int timeSecond = 3;//显示多少秒

    public CountdownRewardStyle(Activity activity, AdItem adItem, TouchListener listener) {
        super(activity, adItem, listener);
    }

    @Override
    protected void initViews() {
        //初始化控件
        View llRoot = rootView.findViewById(ViewIds.xm_ll_root);
        // Removes any click handler from the root, so only actionView, wired to this object next,
        // reacts to taps.
        llRoot.setOnClickListener(null);
        actionView.setOnClickListener(this);
        progressBar = rootView.findViewById(ViewIds.xm_reward_over_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        // With timeSecond 3 and a start of 0, the bar reads 0/3, then 1/3, 2/3 and 3/3 on
        // successive ticks.
        progressBar.setMax(timeSecond);
        progressBar.setProgress(timeRunSecond);
        startCountdown();
    }

    private void startCountdown() {
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeRunSecond++;
                // Guarded because the tick runs later on the Handler, apart from initViews.
                if (progressBar != null) {
                    progressBar.setProgress(timeRunSecond);
                }
                // Equality fires the finish message exactly once, on the third tick with the
                // default of 3; the tick reposts itself only until then.
                if (timeRunSecond == timeSecond) {
                    timerHandler.sendEmptyMessage(0);
                } else {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    protected int getStyleRes() {
        return StyleIds.xm_tail_dialog_style9;
    }
}
