package com.fenvenex.xm.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvenex.res.R;
import com.fenvenex.sdk.res.StyleIds;
import com.fenvenex.sdk.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is needed so that draw() paints real pixels for getPixel to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void countdownBarsShowRemainingTimeAndClose() {
        InterruptProgressBar bar = new InterruptProgressBar(activity);
        TextView remain = bar.findViewById(R.ViewIds.tv_remain_time);
        bar.setMax(15);
        bar.setProgress(5);
        // With max 15 and progress 5, 15 - 5 = 10 seconds remain.
        assertEquals("10秒", remain.getText().toString());
        // The close control is still hidden at progress 5 and shows from progress 6.
        assertEquals(View.GONE, bar.findViewById(R.ViewIds.xm_tv_close).getVisibility());
        bar.setProgress(6);
        assertEquals(View.VISIBLE, bar.findViewById(R.ViewIds.xm_tv_close).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.ViewIds.xm_divider).getVisibility());
        bar.setProgress(40);
        // Progress past max shows 0 rather than a negative remainder.
        assertEquals("0秒", remain.getText().toString());

        CompactInterruptProgressBar bar1 = new CompactInterruptProgressBar(activity);
        bar1.setProgress(7);
        // Without setMax, progress 7 shows 23, which implies a default max of 30.
        assertEquals("23s", ((TextView) bar1.findViewById(R.ViewIds.tv_remain_time)).getText().toString());
        assertEquals(View.VISIBLE, bar1.findViewById(R.ViewIds.xm_tv_close).getVisibility());

        CountdownTextView text = new CountdownTextView(activity);
        text.setMax(3);
        text.setProgress(1);
        // With max 3 and progress 1, 3 - 1 = 2 is shown.
        assertEquals("2", text.getText().toString());

        CircleProgressBar circle = new CircleProgressBar(activity);
        circle.setMax(4);
        circle.setProgress(1);
        circle.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));
        // a quarter of the ring, clockwise from the top, in the progress colour
        assertEquals(Color.RED, bitmap.getPixel(32, 8));
        // (8,32) is in the lower-left quarter, outside a one-quarter arc, so it stays white.
        assertEquals(Color.WHITE, bitmap.getPixel(8, 32));
    }

    @Test
    public void ratingAndCircularImageFromATailLayout() {
        View root = LayoutInflater.from(activity).inflate(StyleIds.xm_tail_dialog_style_h_1, null);
        RatingView rating = root.findViewById(ViewIds.xm_rating);
        // five 14dp stars 4dp apart, at mdpi
        rating.measure(0, 0);
        // At mdpi 1dp is 1px: 5 × 14 + 4 × 4 = 86.
        assertEquals(86, rating.getMeasuredWidth());
        // The layout's own rating includes a half star.
        assertEquals(true, rating.hasHalfStar());
        rating.setStarsAndRating("3", "4");
        rating.measure(0, 0);
        // After setStarsAndRating("3", "4") there are three stars: 3 × 14 + 2 × 4 = 50.
        assertEquals(50, rating.getMeasuredWidth());
        assertEquals(false, rating.hasHalfStar());

        CircularImage icon = root.findViewById(ViewIds.xm_iv_icon);
        icon.layout(0, 0, 40, 40);
        Bitmap mask = icon.createOvalMask();
        // A corner pixel lies outside the oval and is transparent; the centre is opaque.
        assertEquals(0, Color.alpha(mask.getPixel(0, 0)));
        assertEquals(255, Color.alpha(mask.getPixel(20, 20)));
    }
}
