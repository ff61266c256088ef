/*
 * Countdown bar inflated from a layout. setProgress clamps the value to 0..max and writes max
 * minus it, followed by "秒", into the time text. It reveals both the divider and the close view
 * once the value reaches six.
 */
package com.fenvenex.xm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.res.R;
import com.fenvenex.xm.dialog.ProgressView;

public class InterruptProgressBar extends LinearLayout implements ProgressView {
	private TextView remainTimeView;
	private View dividerView;
	private View closeView;
	private int max = 30;

	public InterruptProgressBar(Context context) {
		this(context, null);
	}

	public InterruptProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InterruptProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.StyleIds.xm_reward_interrupt_progressbar, this, true);
		this.remainTimeView = ((TextView) findViewById(R.ViewIds.tv_remain_time));
		this.dividerView = findViewById(R.ViewIds.xm_divider);
		this.closeView = findViewById(R.ViewIds.xm_tv_close);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int value) {
		// Negative input counts as zero, so the full max is shown.
		if(value < 0){
			value = 0;
		}
		if (value > this.max) {
			value = this.max;
		}
		// Both views stay visible afterwards since nothing here hides them; with max 30, value 6
		// shows "24秒" with the close view.
		if (value >= 6) {
			this.dividerView.setVisibility(View.VISIBLE);
			this.closeView.setVisibility(View.VISIBLE);
		}
		if (value <= this.max) {
			int remainingTime = this.max - value;
			this.remainTimeView.setText(remainingTime + "秒");
		}
	}
}
