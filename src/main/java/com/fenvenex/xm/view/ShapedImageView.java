package com.fenvenex.xm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按子类给出的遮罩形状裁剪图片（遮罩不透明的部分保留）
 */
public abstract class ShapedImageView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public ShapedImageView(Context context) {
        super(context);
        init();
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // DST_IN keeps the drawn image only where the mask is opaque, scaled by mask alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Must return a bitmap of the view's current width and height, or the mask is rebuilt on every
     * draw.
     */
    public abstract Bitmap createOvalMask();

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // 尺寸变化后重新生成遮罩
        if (mask == null || mask.getWidth() != width || mask.getHeight() != height) {
            mask = createOvalMask();
        }
        // An offscreen layer confines DST_IN to this view's pixels instead of clearing what lies
        // beneath.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
