/*
 * TextView countdown that shows max minus the latest progress value, with no clamping. With max
 * 30, value 12 shows "18", and a value above max shows a negative number. max starts at 0.
 */
package com.fenvenex.xm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvenex.xm.dialog.ProgressView;

public class CountdownTextView extends TextView implements ProgressView{
	private int max;

	public CountdownTextView(Context context) {
		this(context, null);
	}

	public CountdownTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	public void setProgress(int value) {
		setText(String.valueOf(this.max - value));
	}

	public void setMax(int max) {
		this.max = max;
	}
}
