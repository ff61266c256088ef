/*
 * Declares the events a renderer receives: four for a SurfaceTexture's lifecycle and three
 * mirroring SurfaceHolder.Callback. RenderSurfaceView forwards only the three SurfaceHolder
 * events, and holds the renderer weakly.
 */
package com.fenvenex.xm.newvideo.surface;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface RenderCallback {

	  void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,  int width,  int height);

	  boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

	  void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,  int width,  int height);

	  void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture);

	  void surfaceCreated(SurfaceHolder holder);

	  void surfaceChanged(SurfaceHolder holder,  int format,  int width,  int height);

	  void surfaceDestroyed(SurfaceHolder holder);
}
