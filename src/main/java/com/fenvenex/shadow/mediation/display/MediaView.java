/*
 * A FrameLayout media surface that stacks an image container and a 16:9 AspectRatioContainer for
 * video, with an ImageView label over them at the bottom-right. getLabelView returns that label,
 * and AdView prefers it over the layout's own label. All child views are created once in
 * initViews, from every constructor.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvenex.shadow.mediation.display.surface.MediaSurface;
import com.fenvenex.shadow.mediation.display.surface.RootSurface;
import com.fenvenex.shadow.mediation.display.view.ImageContainer;

public class MediaView extends FrameLayout implements MediaSurface {

    private RootSurface imageContainer;
    private RootSurface videoContainer;
    private ImageView labelView;

    public MediaView(Context context) {
        super(context);
        initViews(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        imageContainer = new ImageContainer(context);
        videoContainer = new AspectRatioContainer(context);
        // FrameLayout draws later children on top, so the video container covers the image
        // container and the label, added last, sits above both.
        addView(imageContainer.getRoot());
        addView(videoContainer.getRoot());

        labelView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gravity.RIGHT keeps the label on the physical right side, even in right-to-left layouts.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(labelView, layoutParams);
    }

    @Override
    public ImageView getLabelView() {
        return labelView;
    }

    @Override
    public MediaView getRoot() {
        return this;
    }
}
