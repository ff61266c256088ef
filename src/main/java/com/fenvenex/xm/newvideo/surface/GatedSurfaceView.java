package com.fenvenex.xm.newvideo.surface;

import android.content.Context;
import android.view.SurfaceView;

public class GatedSurfaceView extends SurfaceView {
	public GatedSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Subclasses that call super still receive every state themselves; only SurfaceView's own
	 * handling sees just VISIBLE.
	 */
	protected void onWindowVisibilityChanged(int visibility) {
		// Only the visible state is passed on to SurfaceView.
		if (visibility == VISIBLE) {
			super.onWindowVisibilityChanged(visibility);
		}
	}
}
