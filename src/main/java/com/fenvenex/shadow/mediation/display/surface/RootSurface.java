package com.fenvenex.shadow.mediation.display.surface;

import android.view.View;

public interface RootSurface {
    /**
     * The view to add to a layout. ImageContainer returns itself.
     */
    View getRoot();
}
