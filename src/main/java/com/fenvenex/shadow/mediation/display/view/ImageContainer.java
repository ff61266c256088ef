package com.fenvenex.shadow.mediation.display.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.display.surface.RootSurface;

/**
 * Holds an ad's image under the media view's label.
 */
public class ImageContainer extends FrameLayout implements RootSurface {
    public ImageContainer(Context context) {
        super(context);
    }

    @Override
    public View getRoot() {
        // The container is its own root, so it can be added to a layout directly.
        return this;
    }
}
