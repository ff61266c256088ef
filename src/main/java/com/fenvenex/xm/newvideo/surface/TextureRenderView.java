package com.fenvenex.xm.newvideo.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

/**
 * TextureView 渲染面，把 SurfaceTexture 的事件转给 RenderCallback
 */
public class TextureRenderView extends TextureView implements RenderSurface, TextureView.SurfaceTextureListener {
    private RenderCallback renderCallback;

    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public void setRenderCallback(RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
        // The listener is installed only once a callback is set, so earlier texture events are not
        // forwarded.
        setSurfaceTextureListener(this);
    }

    /**
     * TextureView 没有 SurfaceHolder
     */
    @Override
    public SurfaceHolder getHolder() {
        return null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (renderCallback != null) {
            renderCallback.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (renderCallback != null) {
            renderCallback.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // true lets TextureView release the texture; a callback returning false keeps it for
        // reuse.
        return renderCallback == null || renderCallback.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (renderCallback != null) {
            renderCallback.onSurfaceTextureUpdated(surface);
        }
    }
}
