package com.fenvenex.shadow.mediation.display.surface;

import android.widget.ImageView;

/**
 * Where an ad's image or video shows, with its own label.
 */
public interface MediaSurface extends RootSurface {
    ImageView getLabelView();
}
