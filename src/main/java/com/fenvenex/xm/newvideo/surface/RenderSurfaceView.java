/*
 * SurfaceView that relays SurfaceHolder lifecycle events to a weakly held RenderCallback. The
 * holder is given a WeakSurfaceCallback that points back at this view, not the view itself. Each
 * event then flows from holder to wrapper to this view to renderer, and stops silently at any link
 * that has been collected. Every wrapper created is kept in a static list, which setRenderCallback
 * prunes. Window visibility changes pass through the gated parent and are then reported to an
 * optional listener.
 */
package com.fenvenex.xm.newvideo.surface;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class RenderSurfaceView extends GatedSurfaceView implements SurfaceHolder.Callback, RenderSurface {
	/**
	 * Shared by all instances; wrappers whose view is gone stay here until some view calls
	 * setRenderCallback.
	 */
	private static final ArrayList<WeakSurfaceCallback> callbackWrappers;
	private WeakReference<RenderCallback> renderCallbackRef;
	private WeakSurfaceCallback callbackWrapper;
	private RenderSurface.VisibilityListener visibilityListener;

	static {
		callbackWrappers = new ArrayList<>();
	}

	public RenderSurfaceView(Context context) {
		super(context);
		registerWrapper();
	}

	private void registerWrapper() {
		this.callbackWrapper = new WeakSurfaceCallback(this);
		callbackWrappers.add(this.callbackWrapper);
	}

	public void setRenderCallback(RenderCallback renderCallback) {
		// Only weakly held, so the caller must keep the renderer reachable or its events are
		// dropped.
		this.renderCallbackRef = new WeakReference<>(renderCallback);
		SurfaceHolder holder = getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		// Drop wrappers whose target view has already been collected.
		Iterator<WeakSurfaceCallback> iterator = callbackWrappers.iterator();
		while (iterator.hasNext()) {
			WeakSurfaceCallback wrapper = iterator.next();
			if (wrapper.getCallback() == null) {
				holder.removeCallback(wrapper);
				iterator.remove();
			}
		}
		holder.addCallback(this.callbackWrapper);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if ((this.renderCallbackRef == null) || (this.renderCallbackRef.get() == null)) {
			return;
		}
		this.renderCallbackRef.get().surfaceCreated(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if ((this.renderCallbackRef == null) || (this.renderCallbackRef.get() == null)) {
			return;
		}
		this.renderCallbackRef.get().surfaceChanged(holder, format, width, height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if ((this.renderCallbackRef == null) || (this.renderCallbackRef.get() == null)) {
			return;
		}
		this.renderCallbackRef.get().surfaceDestroyed(holder);
	}

	protected void onWindowVisibilityChanged(int visibility) {
		// The parent passes only VISIBLE on to SurfaceView, but the listener below hears every
		// value.
		super.onWindowVisibilityChanged(visibility);
		if (this.visibilityListener == null) {
			return;
		}
		this.visibilityListener.onVisibilityChanged(visibility);
	}

	public void setWindowVisibilityChangedListener(RenderSurface.VisibilityListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}

	public View getView() {
		return this;
	}
}
