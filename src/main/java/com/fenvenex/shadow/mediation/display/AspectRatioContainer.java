/*
 * A LinearLayout root surface that sets its height to 9/16 of its measured width, giving a 16:9
 * box.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvenex.shadow.mediation.display.surface.RootSurface;

public class AspectRatioContainer extends LinearLayout implements RootSurface {
    private boolean useHeightMeasure = false;

    public AspectRatioContainer(Context context) {
        super(context);
    }

    // Height is forced to 9/16 of the width unless the given height is used
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rectWidth = MeasureSpec.getSize(widthMeasureSpec);
        int rectHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (!useHeightMeasure) {
            // For example, a width of 1080 gives 1080 / 16 * 9 = 607.5, which the cast truncates
            // to 607.
            rectHeight = (int) (rectWidth / 16.0F * 9.0F);
        }
        // EXACTLY replaces whatever height mode the parent passed, so the children are laid out
        // inside this fixed height.
        rectHeight = MeasureSpec.makeMeasureSpec(rectHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, rectHeight);
    }

    @Override
    public View getRoot() {
        return this;
    }
}
