package com.fenvenex.xm.newvideo.engine;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenvenex.shadow.base.CallbackHandler;
import com.fenvenex.xm.newvideo.model.VideoSource;

/**
 * MediaPlayer 的封装，播放器事件以消息发给 handler（what 取值见下方常量）
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Payloads: ERROR and INFO carry what/extra in arg1/arg2, SIZE_CHANGED width/height, BUFFERING
     * percent in arg1, DURATION and POSITION a Long in obj, PLAYER_ERROR the exception message.
     */
    public static final int MSG_DURATION = 108;
    public static final int MSG_POSITION = 109;
    public static final int MSG_COMPLETION = 302;
    public static final int MSG_ERROR = 303;
    public static final int MSG_INFO = 304;
    public static final int MSG_PREPARED = 305;
    public static final int MSG_BUFFERING = 306;
    public static final int MSG_PLAYER_ERROR = 308;
    public static final int MSG_RELEASED = 309;
    public static final int MSG_SIZE_CHANGED = 311;
    public static final int MSG_RETRY = 312;
    public static final int MSG_SEEK_COMPLETE = 313;

    // 超过这个时间仍未准备好就请求重试
    private static final long PREPARE_TIMEOUT = 10000L;

    private final Handler handler;
    private MediaPlayer mediaPlayer;
    private VideoSource source;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean startWhenPrepared;
    private long startPosition;

    /**
     * Posted on each open; sends MSG_RETRY only if onPrepared hasn't run within PREPARE_TIMEOUT.
     */
    private final Runnable prepareTimeout = new Runnable() {
        @Override
        public void run() {
            if (!prepared) {
                send(MSG_RETRY, 0, 0, null);
            }
        }
    };

    public VideoPlayer(CallbackHandler handler) {
        this.handler = handler;
    }

    public void setSource(VideoSource source) {
        this.source = source;
    }

    /**
     * @param autoStart 准备好后立即播放
     * @param position  起播位置（毫秒）
     * @param reuse     已准备好时沿用当前播放器，只跳到 position
     */
    public void startPlayback(boolean autoStart, long position, boolean reuse) {
        startWhenPrepared = autoStart;
        startPosition = position;
        // Reuse needs an already prepared player; otherwise the source is opened again even when
        // reuse is true.
        if (reuse && prepared && mediaPlayer != null) {
            seekAndStart();
            return;
        }
        openPlayer();
    }

    private void openPlayer() {
        // Drops any previous player, its pending timeout and its state flags before the new one is
        // created.
        releaseMediaPlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Surface wins; the two setters clear each other, so at most one is set.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            } else if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // source must be set first; a null source ends in the catch as MSG_PLAYER_ERROR.
            mediaPlayer.setDataSource(source.url);
            mediaPlayer.prepareAsync();
            // Posted after prepareAsync, so a failure above leaves no timeout pending.
            handler.postDelayed(prepareTimeout, PREPARE_TIMEOUT);
        } catch (Exception e) {
            send(MSG_PLAYER_ERROR, 0, 0, e.getMessage());
        }
    }

    private void seekAndStart() {
        if (startPosition > 0) {
            // seekTo takes int ms; position 0 plays from the start without a seek.
            mediaPlayer.seekTo((int) startPosition);
        }
        start();
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        // Before preparation the request is only remembered; onPrepared starts playback.
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        try {
            mediaPlayer.start();
            started = true;
            paused = false;
        } catch (IllegalStateException e) {
            send(MSG_PLAYER_ERROR, 0, 0, e.getMessage());
        }
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            // Cancels a pending auto-start, so preparation ends without playing.
            startWhenPrepared = false;
            return;
        }
        try {
            mediaPlayer.pause();
            paused = true;
        } catch (IllegalStateException e) {
            send(MSG_PLAYER_ERROR, 0, 0, e.getMessage());
        }
    }

    public boolean isPlaying() {
        try {
            // isPlaying can throw in some player states; those count as not playing.
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 发送时长（Long，毫秒），未准备好时不发
     */
    public void refreshDuration() {
        if (mediaPlayer != null && prepared) {
            send(MSG_DURATION, 0, 0, (long) mediaPlayer.getDuration());
        }
    }

    /**
     * 发送当前播放位置（Long，毫秒），未准备好时不发
     */
    public void updateProgress() {
        if (mediaPlayer != null && prepared) {
            send(MSG_POSITION, 0, 0, (long) mediaPlayer.getCurrentPosition());
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void releasePlayer() {
        releaseMediaPlayer();
        send(MSG_RELEASED, 0, 0, null);
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(prepareTimeout);
        // Flags are cleared first so later queries see an unprepared, stopped player.
        prepared = false;
        started = false;
        paused = false;
        if (mediaPlayer != null) {
            try {
                // reset then release; errors are ignored because the player is discarded either
                // way.
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Each texture gets a new Surface; null detaches the video output.
        surface = surfaceTexture == null ? null : new Surface(surfaceTexture);
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        surface = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Must be true before seekAndStart, whose start() would otherwise only set
        // startWhenPrepared.
        prepared = true;
        handler.removeCallbacks(prepareTimeout);
        send(MSG_PREPARED, 0, 0, null);
        // Duration follows MSG_PREPARED immediately.
        refreshDuration();
        if (startWhenPrepared) {
            seekAndStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        send(MSG_COMPLETION, 0, 0, null);
    }

    /**
     * 返回 true，出错后不再回调 onCompletion
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        send(MSG_ERROR, what, extra, null);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        send(MSG_INFO, what, extra, null);
        // false: the info is not consumed.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        send(MSG_SIZE_CHANGED, width, height, null);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        send(MSG_BUFFERING, percent, 0, null);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        send(MSG_SEEK_COMPLETE, 0, 0, null);
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        // Delivered on the handler's thread, not on the MediaPlayer callback thread.
        Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
    }
}
