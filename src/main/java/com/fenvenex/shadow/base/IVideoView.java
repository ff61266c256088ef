package com.fenvenex.shadow.base;

import android.net.Uri;
import android.view.View;

/**
 * 广告视频播放控件
 */
public interface IVideoView {
    int getCurrentStatus();

    View getView();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    /**
     * Sets the source that play, pause, resume and seekTo then act on.
     */
    void setVideoURI(Uri uri);

    void play();

    void pause();

    void resume();

    boolean isPlaying();

    int getDuration();

    void seekTo(int position);

    /**
     * Left and right channel gains for the player's audio.
     */
    void setVolume(float left, float right);

    int getCurrentPosition();

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int what, int extra);
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }
}
