/*
 * Countdown ring view that draws a filled disc, the remaining count as centred text, a full ring
 * outline, and a progress arc sweeping clockwise from the top. setProgress clamps its value,
 * derives remaining = max - progress and schedules a redraw. onDraw reads those fields together
 * with colours and sizes loaded once from XML attributes.
 */
package com.fenvenex.xm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fenvenex.res.R;
import com.fenvenex.xm.dialog.ProgressView;

public class CircleProgressBar extends View implements ProgressView {
	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int bgColor;
	private int typeface;
	/**
	 * Defaults to 30; onDraw divides by it, so it must stay non-zero.
	 */
	private int max = 30;
	private int progress;
	private int remaining;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.Styleable.CircleProgressBar);
		this.roundColor = typedArray.getColor(R.Styleable.CircleProgressBar_circleRoundColor, -1);
		this.roundProgressColor = typedArray.getColor(R.Styleable.CircleProgressBar_circleRoundProgressColor, Color.RED);
		this.roundWidth = typedArray.getDimension(R.Styleable.CircleProgressBar_circleRoundWidth, 5.0f);
		this.textColor = typedArray.getColor(R.Styleable.CircleProgressBar_circleTextColor, -1);
		this.textSize = typedArray.getDimension(R.Styleable.CircleProgressBar_circleTextSize, 15.0f);
		this.bgColor = typedArray.getColor(R.Styleable.CircleProgressBar_circleBgColor, 0);
		this.typeface = typedArray.getInt(R.Styleable.CircleProgressBar_circleTypeface, 1);
		typedArray.recycle();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both circle coordinates use half the width; the height is not read.
		int center = getWidth() / 2;
		// Insets the radius by half the stroke so the ring stays inside the view: width 100 and
		// roundWidth 5 give center 50 and radius 47.
		int radius = (int) (center - this.roundWidth / 2.0f);
		this.paint.setColor(this.bgColor);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setStrokeWidth(this.roundWidth);
		this.paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, this.paint);
		this.paint.setStrokeWidth(0.0f);
		this.paint.setColor(this.textColor);
		Typeface tf = Typeface.DEFAULT;
		if (this.typeface == 1) {
			tf = Typeface.DEFAULT_BOLD;
		}
		this.paint.setTypeface(tf);
		this.paint.setTextSize(this.textSize);
		String progressText = "" + this.remaining;
		float textWidth = this.paint.measureText(progressText);
		float progressX = center - textWidth / 2.0f;
		// Moves the baseline down by 0.4 of the text size so the digits sit roughly on the
		// circle's middle.
		float progressY = center + this.textSize * 2.0f / 5.0f;
		canvas.drawText(progressText, progressX, progressY, this.paint);
		this.paint.setColor(this.roundColor);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(this.roundWidth);
		this.paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, this.paint);
		this.paint.setColor(this.roundProgressColor);
		float left = center - radius;
		float top = center - radius;
		float right = center + radius;
		float bottom = center + radius;
		RectF rectF = new RectF(left, top, right, bottom);
		// The sweep uses integer math: progress 7 of 30 gives 7*360/30 = 84 degrees, and -90
		// starts the arc at the top.
		canvas.drawArc(rectF, -90.0f, this.progress * 360 / this.max, false,
				this.paint);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int value) {
		if(value < 0){
			value = 0;
		}
		if (value > this.max) {
			value = this.max;
		}
		if (value <= this.max) {
			this.progress = value;
			// remaining is recomputed only here, so call setMax before setProgress for the text to
			// match.
			this.remaining = this.max - this.progress;
			// postInvalidate lets the progress be set from a non-UI thread.
			postInvalidate();
		}
	}
}
