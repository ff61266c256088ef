/*
 * Forwards SurfaceHolder.Callback events to a delegate held only by a WeakReference, so
 * registering this wrapper with a holder does not keep the delegate reachable. Each event reads
 * the reference once into a local and does nothing once the delegate is collected.
 * RenderSurfaceView finds such dead wrappers when getCallback returns null.
 */
package com.fenvenex.xm.newvideo.surface;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class WeakSurfaceCallback implements SurfaceHolder.Callback {
	private final WeakReference<SurfaceHolder.Callback> callback;

	public WeakSurfaceCallback(SurfaceHolder.Callback callback){
	    this.callback = new WeakReference<>(callback);
	}
	
	public SurfaceHolder.Callback getCallback() {
		return this.callback.get();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		SurfaceHolder.Callback delegate = this.callback.get();
		if (delegate == null) {
			return;
		}
		delegate.surfaceCreated(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		SurfaceHolder.Callback delegate = this.callback.get();
		if (delegate == null) {
			return;
		}
		delegate.surfaceChanged(holder, format, width, height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		SurfaceHolder.Callback delegate = this.callback.get();
		if (delegate == null) {
			return;
		}
		delegate.surfaceDestroyed(holder);
	}
}
