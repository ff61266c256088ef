package com.fenvenex.xm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvenex.xm.dialog.ProgressView;

public class CircleProgressBar1 extends TextView implements ProgressView{
	private int max;

	public CircleProgressBar1(Context context) {
		this(context, null);
	}

	public CircleProgressBar1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar1(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	public void setProgress(int value) {
		setText(String.valueOf(this.max - value));
	}

	public void setMax(int max) {
		this.max = max;
	}
}
