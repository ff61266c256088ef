/*
 * Contract for a view that renders video. It exposes its Android View and reports surface creation
 * and size or format changes to registered RenderCallbacks. It also accepts aspect ratio,
 * rotation, video size and layout settings. The RenderHolder passed to the callbacks lets a media
 * player be bound to that render view.
 */
package com.xm.business.common.ijk.ijkplayer;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IRenderView {
    interface RenderCallback {
        void onSurfaceCreated(RenderHolder holder);

        void onSurfaceChanged(RenderHolder holder, int width, int height);

        void onSurfaceChangedWithFormat(RenderHolder holder, int format, int width, int height);
    }

    View getView();

    boolean isValid();

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);

    interface RenderHolder {
        IRenderView getRenderView();

        void bindMediaPlayer(IMediaPlayer mp);
    }

    void setAspectRatio(int aspectRatio);

    void setVideoRotation(int degree);

    void setVideoSize(int videoWidth, int videoHeight);

    void setLayout(int width, int height);
}
