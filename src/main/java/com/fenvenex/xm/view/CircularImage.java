/*
 * Supplies ShapedImageView with an oval mask sized to the view: a transparent ARGB_8888 bitmap
 * with an anti-aliased black oval filling its bounds, so a square view gives a circle. The view
 * needs a non-zero size first, since Bitmap.createBitmap rejects zero dimensions.
 */
package com.fenvenex.xm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends ShapedImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createOvalMask() {
		Bitmap ovalMaskBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ovalMaskBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		canvas.drawOval(new RectF(0, 0, getWidth(), getHeight()), paint);
		return ovalMaskBitmap;
	}
}
