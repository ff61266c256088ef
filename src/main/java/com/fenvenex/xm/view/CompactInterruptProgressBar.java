/*
 * Compact countdown bar inflated from a layout. setProgress clamps the value to 0..max, shows max
 * minus it with an "s" suffix, and reveals the close view once the value reaches six.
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

public class CompactInterruptProgressBar extends LinearLayout implements ProgressView{
	private TextView remainTimeView;
	private View closeView;
	private int max = 30;

	public CompactInterruptProgressBar(Context context){
		this(context, null);
	}

	public CompactInterruptProgressBar(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public CompactInterruptProgressBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context){
		// Attaches the inflated layout to this view, so the findViewById lookups below resolve
		// against it.
		LayoutInflater.from(context).inflate(R.StyleIds.xm_reward_interrupt_progressbar1, this, true);
		this.remainTimeView = ((TextView) findViewById(R.ViewIds.tv_remain_time));
		this.closeView = findViewById(R.ViewIds.xm_tv_close);
	}

	public void setMax(int max){
		this.max = max;
	}

	public void setProgress(int value){
		if(value < 0){
			value = 0;
		}
		if(value > this.max){
			value = this.max;
		}
		// Nothing here hides the close view again; with max 30, value 8 shows "22s" and the close
		// view.
		if(value >= 6) {
			this.closeView.setVisibility(View.VISIBLE);
		}
		if(value <= this.max) {
			int remainingTime = this.max - value;
			this.remainTimeView.setText(remainingTime + "s");
		}
	}
}
