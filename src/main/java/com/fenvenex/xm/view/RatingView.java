/*
 * Star rating view that draws starCount star bitmaps in a row, with stepSpace pixels between them.
 * Three drawables from XML (empty, filled and half) are rendered to bitmaps and scaled to squares
 * of starWidth pixels. The bitmaps are built in the constructor and read by both onMeasure and
 * onDraw. onMeasure sizes the row from them, and onDraw picks filled, half or empty for each slot
 * from rating.
 */
package com.fenvenex.xm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvenex.res.R;
import com.fenvenex.xm.util.AppUtils;

public class RatingView extends View {
	private Paint paint;
	private Bitmap filledBitmap;
	private Bitmap emptyBitmap;
	private Bitmap halfBitmap;
	private int starWidth;
	private int starCount;
	private int stepSpace;
	private float rating;

	public RatingView(Context context) {
		this(context, null);
	}

	public RatingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.Styleable.RatingView);
		Drawable emptyBackground = typedArray.getDrawable(R.Styleable.RatingView_background_empty);
		Drawable filledBackground = typedArray.getDrawable(R.Styleable.RatingView_background_filled);
		Drawable halfBackground = typedArray.getDrawable(R.Styleable.RatingView_background_half_filled);
		this.starCount = typedArray.getInt(R.Styleable.RatingView_num_stars, 0);
		this.rating = typedArray.getFloat(R.Styleable.RatingView_num_rating, 0.0f);
		this.starWidth = typedArray.getDimensionPixelSize(R.Styleable.RatingView_starts_width, 0);
		this.stepSpace = typedArray.getDimensionPixelSize(R.Styleable.RatingView_step_space, 0);
		typedArray.recycle();
		if ((emptyBackground == null) || (filledBackground == null) || (halfBackground == null)) {
			throw new NullPointerException("background_filled or background_empty cannot be null");
		}
		initPaint();
		// Called after starWidth is read so scaling uses the configured size.
		setBackgrounds(emptyBackground, filledBackground, halfBackground);
	}

	private void initPaint() {
		this.paint = new Paint();
		this.paint.setColor(0xFFFF5317);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setAntiAlias(true);
	}

	public void setBackgrounds(Drawable emptyDrawable, Drawable filledDrawable, Drawable halfFilledDrawable) {
		this.filledBitmap = drawableToBitmap(filledDrawable);
		this.emptyBitmap = drawableToBitmap(emptyDrawable);
		this.halfBitmap = drawableToBitmap(halfFilledDrawable);
		scaleBitmaps();
	}

	private void scaleBitmaps() {
		if ((this.filledBitmap == null) || (this.emptyBitmap == null) || (this.halfBitmap == null)) {
			throw new NullPointerException("bitmap cannot be null");
		}
		this.filledBitmap = scaleBitmap(this.filledBitmap, this.starWidth, this.starWidth);
		this.emptyBitmap = scaleBitmap(this.emptyBitmap, this.starWidth, this.starWidth);
		this.halfBitmap = scaleBitmap(this.halfBitmap, this.starWidth, this.starWidth);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = this.filledBitmap.getWidth();
		int height = this.filledBitmap.getHeight();
		// Row width is n stars plus n-1 gaps: starWidth 20, stepSpace 4 and 5 stars give
		// (20+4)*5-4 = 116.
		int measuredWidth = measureSize((width + this.stepSpace) * this.starCount - this.stepSpace, widthMeasureSpec);
		int measuredHeight = measureSize(height, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public int measureSize(int desiredSize, int measureSpec) {
		int result = desiredSize;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// UNSPECIFIED and any unknown mode keep the desired size, AT_MOST caps it at the parent's
		// size, and EXACTLY takes the parent's size.
		switch (mode) {
			default:
			case MeasureSpec.UNSPECIFIED:
				break;
			case MeasureSpec.AT_MOST:
				result = Math.min(desiredSize, size);
				break;
			case MeasureSpec.EXACTLY:
				result = size;
		}
		return result;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.filledBitmap.getWidth();
		int height = this.filledBitmap.getHeight();
		boolean hasHalfStar = hasHalfStar();
		// The half star takes the place of the last partly filled one.
		float filledStars = this.rating;
		if (hasHalfStar) {
			// Rating 3.5 gives 2.5, so slots 0 to 2 are filled because each index is below 2.5,
			// slot 3 is half and slot 4 is empty.
			filledStars -= 1.0f;
		}
		for (int i = 0; i < this.starCount; i++) {
			int left = (width + this.stepSpace) * i;
			// Slot i spans from i*(width+stepSpace) to that plus width; with 20 and 4, slot 1
			// covers 24 to 44.
			int right = (width + this.stepSpace) * (i + 1) - this.stepSpace;
			Rect bounds = new Rect(left, 0, right, height);
			Bitmap bitmap = this.emptyBitmap;
			if (i < filledStars) {
				bitmap = this.filledBitmap;
			} else if (hasHalfStar) {
				bitmap = this.halfBitmap;
				// Cleared so that only the first unfilled slot gets the half bitmap.
				hasHalfStar = false;
			}
			canvas.drawBitmap(bitmap, null, bounds, this.paint);
		}
	}

	public boolean hasHalfStar() {
		int integerPart = new Double(this.rating).intValue();
		boolean hasHalfStar = false;
		// Any fractional part counts, so 3.2 also shows three filled stars and one half star.
		if (this.rating - integerPart > 0.0F) {
			hasHalfStar = true;
		}
		return hasHalfStar;
	}

	public void setStarsAndRating(String starCountText, String ratingText) {
		// Parses through Float, so text such as "4.0" works; the fraction is truncated, and
		// unparsable text throws NumberFormatException.
		this.starCount = new Float(starCountText).intValue();
		this.rating = AppUtils.toFloat(ratingText);
		invalidate();
		// requestLayout is needed because the star count changes the measured width.
		requestLayout();
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		// Relies on the drawable's intrinsic size; Bitmap.createBitmap throws for zero or negative
		// values, such as the -1 of drawables without one.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
		if (bitmap == null) {
			return null;
		}
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		Matrix matrix = new Matrix();
		// The x and y factors are independent, so a non-square star is stretched to a starWidth
		// square.
		matrix.postScale((float) targetWidth / width, (float) targetHeight / height);
		Bitmap returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return returnBitmap;
	}

	public void setStarMark(float mark) {
		// Rounding up to a whole number makes hasHalfStar false: 3.2 becomes 4 filled stars.
		this.rating = ((int) Math.ceil(mark));
		invalidate();
	}
}
