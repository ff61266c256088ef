/*
 * A surface that takes a RenderCallback and exposes its SurfaceHolder, with a window-visibility
 * listener type.
 */
package com.fenvenex.xm.newvideo.surface;

import android.view.SurfaceHolder;

public interface RenderSurface {

	void setRenderCallback(RenderCallback renderCallback);

	SurfaceHolder getHolder();

	interface VisibilityListener {
		void onVisibilityChanged(int visibility);
	}
}
