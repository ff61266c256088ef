/*
 * Plays a video URI inside a FrameLayout that holds either a SurfaceView-based or a
 * TextureView-based render surface, and reports player events to the IVideoView listeners. play
 * creates a VideoPlayer wired to a CallbackHandler, and the player's messages come back through
 * handleMsg. handleMsg updates duration and position, notifies listeners, resizes the surface,
 * releases on errors, or rebuilds the player once on a retry message. Starting playback needs a
 * ready surface, so until a surface callback sets surfaceReady the start is queued and runs when
 * the surface arrives. A self-rescheduling runnable polls the player for progress while playback
 * runs.
 */
package com.fenvenex.xm.newvideo.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.CallbackHandler;
import com.fenvenex.shadow.base.IVideoView;
import com.fenvenex.shadow.base.Logger;
import com.fenvenex.xm.newvideo.VideoCacheManager;
import com.fenvenex.xm.newvideo.engine.VideoPlayer;
import com.fenvenex.xm.newvideo.model.VideoSource;
import com.fenvenex.xm.newvideo.surface.RenderCallback;
import com.fenvenex.xm.newvideo.surface.RenderSurface;
import com.fenvenex.xm.newvideo.surface.RenderSurfaceView;
import com.fenvenex.xm.newvideo.surface.TextureRenderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoPlayerView extends FrameLayout implements IVideoView, CallbackHandler.MessageCallback,
        RenderCallback{

    private static final String TAG = "VideoPlayerView";
    /**
     * Set by setVideoURI and dereferenced in play, so it must be non-null before play is called.
     */
    private Uri videoUri;

    private VideoPlayer player;

    private IVideoView.OnCompletionListener completionListener;
    private IVideoView.OnPreparedListener preparedListener;
    private IVideoView.OnErrorListener errorListener;
    private IVideoView.OnInfoListener infoListener;

    private CallbackHandler handler;

    /**
     * Counts retries granted by shouldRetry. Nothing here resets it, so at most one retry happens
     * over the view's lifetime.
     */
    private int retryCount;
    private final Runnable progressRunnable;
    private final Context context;
    private int viewHeight;
    private int viewWidth;
    private final RenderSurface renderView;
    /**
     * Created lazily as a synchronized list. Holds actions that must wait for a surface, and is
     * cleared both after running and on release.
     */
    private List<Runnable> pendingActions;
    /**
     * True between a surface-created or texture-available callback and the matching destroy
     * callback. It decides whether runOrQueue runs an action now or defers it.
     */
    private boolean surfaceReady;
    /**
     * Stays 0 until a positive MSG_DURATION arrives. While it is 0, each progress tick asks the
     * player to refresh the duration.
     */
    private long duration;
    /**
     * Overwritten by every MSG_POSITION. seekTo may also raise it ahead of the next report.
     */
    private long currentPosition;
    private long pendingSeekPosition;

    public VideoPlayerView(Context context) {
        super(context);

        // Each tick polls the player. duration and currentPosition change only when handleMsg
        // receives MSG_DURATION and MSG_POSITION.
        this.progressRunnable = new Runnable() {
            public void run() {
                if(player != null) {
                    if(duration <= 0L) {
                        player.refreshDuration();
                    }

                    player.updateProgress();
                }

                // The tick reschedules itself every 200 ms even when there is no player. Only
                // stopProgressUpdates or release breaks the chain.
                handler.postDelayed(this, 200L);
            }
        };

        this.context = context;
        // Messages sent to this handler are delivered to handleMsg, because this view is its
        // MessageCallback.
        this.handler = new CallbackHandler(this);
        // A null memory reading is treated as 0, so on API 20 a missing value counts as low memory
        // and selects the SurfaceView.
        String totalMemory = AdSdkManager.getInstance().getMemInfo(context, "MemTotal");
        if (totalMemory==null) {
            totalMemory="0";
        }
        int memoryTotalNum = Integer.valueOf(totalMemory);
        // API 20 devices with less than 1.5 GB of memory fall back to a SurfaceView
        boolean isLowMemory = Build.VERSION.SDK_INT == 20 && memoryTotalNum < 1536*1024;

        View surfaceView;
        // Any one of these conditions selects the SurfaceView-based surface; otherwise the
        // TextureView-based one is used. Both implement RenderSurface, which the cast below relies
        // on.
        if(this.isBlacklistedDevice() ||isLowMemory|| !VideoCacheManager.isCacheEnabled() || Build.VERSION.SDK_INT < 14) {
            surfaceView = new RenderSurfaceView(this.context);
            Logger.log(TAG,"use SurfaceView......");
        } else {
            surfaceView = new TextureRenderView(this.context);
            Logger.log(TAG,"use TextureView......");
        }

        // The surface is centered at wrap_content size and added at index 0, below any later
        // children. updateVideoSize replaces these params later.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.addView(surfaceView, 0, params);
        this.renderView = (RenderSurface)surfaceView;
        // Registering this view routes both the SurfaceHolder and the SurfaceTexture callbacks
        // into the surface methods below.
        this.renderView.setRenderCallback(this);
        // Records the view's size after the first layout pass, then unregisters so it runs only
        // once.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                viewWidth = VideoPlayerView.this.getWidth();
                viewHeight = VideoPlayerView.this.getHeight();
                VideoPlayerView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Matches exactly one device model string; any other model returns false.
     */
    private boolean isBlacklistedDevice() {
        return "C8817D".equals(Build.MODEL);
    }

    @Override
    public int getCurrentStatus(){
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnPreparedListener(IVideoView.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IVideoView.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(IVideoView.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(IVideoView.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setVideoURI(Uri uri) {
        videoUri = uri;
    }

    @Override
    public void play() {
        // The player is created lazily and reused across play calls. If the surface already
        // exists, it is handed over at once, because its callback will not fire again.
        if (player == null) {
            player = new VideoPlayer(handler);
            // A surface that became ready earlier (e.g. before a retry) goes to the new player.
            if (surfaceReady) {
                if (renderView instanceof TextureView) {
                    player.setSurfaceTexture(((TextureView) renderView).getSurfaceTexture());
                } else {
                    player.setDisplay(renderView.getHolder());
                }
            }
        }

        // A new source is built from videoUri on every call, so calling setVideoURI and then play
        // switches the video.
        VideoSource source = new VideoSource();
        source.url = videoUri.toString();
        player.setSource(source);

        // If the surface is not ready, the start and the progress polling wait in pendingActions
        // until a surface callback runs them.
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                player.startPlayback(true, 0, true);
                startProgressUpdates();
            }
        });
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getDuration() {
        return (int) this.duration;
    }

    @Override
    public void seekTo(int position) {
        // currentPosition keeps the larger value. For example, a position of 5000 and a seek to
        // 2000 still report 5000 until the next MSG_POSITION. With no player yet, only the fields
        // change, and play still starts at 0. Unlike play, this restart is not deferred until the
        // surface is ready.
        pendingSeekPosition = position;
        currentPosition = currentPosition > pendingSeekPosition ? currentPosition : pendingSeekPosition;
        if (player != null) {
            player.startPlayback(true, pendingSeekPosition, true);
            startProgressUpdates();
        }
    }

    @Override
    public void setVolume(float left, float right) {
        this.setPlayerVolume(left, right);
    }

    private float getMaxVolume() {
        AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Only left is used, as a fraction of the music stream maximum, and it is applied to both
     * channels. For example, left 7.5 with a maximum of 15 gives 0.5; left 0 stays 0 without
     * querying AudioManager.
     */
    private void setPlayerVolume(float left, float right) {
        if(this.player != null) {
            float volume = 0.0F;

            try {
                if(left != volume) {
                    volume = left / this.getMaxVolume();
                }

                this.player.getMediaPlayer().setVolume(volume, volume);
            } catch (Throwable e) {
                Logger.logMessage("setVolumeNative error" + e.getMessage());
            }
        }

    }

    @Override
    public int getCurrentPosition() {
        return (int) currentPosition;
    }

    @Override
    public void handleMsg(Message message) {
        switch (message.what) {
            case VideoPlayer.MSG_PREPARED:
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                break;
            case VideoPlayer.MSG_DURATION:
                // Only positive Long values are accepted, so a zero or negative report never
                // clears a known duration.
                if (message.obj instanceof Long && (Long) message.obj > 0L) {
                    duration = (Long) message.obj;
                }
                break;
            case VideoPlayer.MSG_POSITION:
                if (message.obj instanceof Long) {
                    currentPosition = (Long) message.obj;
                }
                break;
            case VideoPlayer.MSG_COMPLETION:
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
                break;
            case VideoPlayer.MSG_ERROR:
                // The listener hears the error first. The player is released only afterwards, if
                // playback has stopped and isRecoverableError accepts the codes.
                int errorCode = message.arg1;
                int extraCode = message.arg2;
                Logger.log("fbx","CALLBACK_ON_ERROR、、before isVideoPlaying、、、、、");
                if (errorListener != null) {
                    Log.d("SSMediaPlayerWrapper","callback onError()");
                    errorListener.onError(errorCode, extraCode);
                }
                if (!isPlaying()) {
                    Logger.log("fbx","出错后 errorcode,extra、、、、、、、"+errorCode+","+extraCode);
                    if (isRecoverableError(errorCode, extraCode)) {
                        Logger.log("fbx", "出错后展示结果页、、、、、、、");
                        release();
                    }
                }
                break;
            // This path always reports the fixed pair (1, 1) and then releases the player through
            // reset.
            case VideoPlayer.MSG_PLAYER_ERROR:
                if (errorListener != null) {
                    Log.d("SSMediaPlayerWrapper","callback CALLBACK_ON_PLAYER_ERROR()");
                    errorListener.onError(1, 1);
                }
                Logger.log("fbx","播放器状态出错 STAT_ERROR 200 、、、、、、、");
                reset();
                break;
            case VideoPlayer.MSG_SIZE_CHANGED:
                updateVideoSize();
                break;
            case VideoPlayer.MSG_BUFFERING:
                break;
            case VideoPlayer.MSG_INFO:
                Log.d(TAG, "CALLBACK_ON_INFO");
                int what = message.arg1;
                int extra = message.arg2;
                if (infoListener != null) {
                    infoListener.onInfo(what, extra);
                }
                break;
            case VideoPlayer.MSG_RETRY:
                // release clears queued messages and pending actions and drops the player. play
                // then builds a new player, hands it a surface if one exists, and queues or runs
                // the start again.
                if (shouldRetry()) {
                    Logger.log(TAG, "CALLBACK_ON_RETRY_VIDEO_TIME-....重试....");
                    release();
                    player = null;
                    play();
                } else {
                    Logger.log(TAG, "不满足条件，无法重试");
                }
                break;
            case VideoPlayer.MSG_SEEK_COMPLETE:
                break;
            case VideoPlayer.MSG_RELEASED:
                Logger.log(TAG, "SSMediaPlayerWrapper 释放了。。。。。");
                break;
        }
    }

    /**
     * Returns true for the listed MediaPlayer error codes, which makes handleMsg release the
     * player. For any other code, only extra values 1, 700 or 800 qualify. For example, (1, -1004)
     * returns false, while (-1004, 0) returns true.
     */
    private boolean isRecoverableError(int errorCode, int extraCode) {
        Logger.log("NativeVideoView","OnError - Error code: " + errorCode + " Extra code: " + extraCode);
        switch (errorCode) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            case MediaPlayer.MEDIA_ERROR_IO:
                return true;
            default:
                return (extraCode == 1)
                        || (extraCode == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING)
                        || (extraCode == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING);
        }
    }

    /**
     * Can be called repeatedly because each step checks for null. Releasing the player first and
     * then purging the handler stops ticks and stale player messages from reaching handleMsg.
     */
    public void release() {
        if (player != null) {
            player.releasePlayer();
            player = null;
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            // A null token removes every pending callback and message on this handler, not just
            // the progress tick.
            handler.removeCallbacksAndMessages(null);
        }
        if (pendingActions != null) {
            pendingActions.clear();
        }
    }

    private void reset() {
        release();
    }

    /**
     * Resizes the surface only when the video is landscape or square and the device is in
     * portrait. The surface then fills the screen width with height
     * videoHeight*screenWidth/videoWidth. For example, 1280x720 on a 1080-pixel-wide screen gives
     * 1080x607. In any other case, the layout is left unchanged.
     */
    private void updateVideoSize() {
        try {
            if (player != null && player.getMediaPlayer() != null) {
                boolean isPortrait = (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
                float screenWidth = dm.widthPixels;
                float screenHeight = dm.heightPixels;
                float changeHeight = 0f;
                MediaPlayer mediaPlayer = player.getMediaPlayer();
                float videoWidth = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();
                Logger.log(TAG,"videoHeight=" + videoHeight + ",videoWidth=" + videoWidth);
                Logger.log(TAG,"screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);
                FrameLayout.LayoutParams changeSize = null;
                if (videoWidth >= videoHeight) {
                    //横屏
                    if (isPortrait) {
                        //竖屏播放
                        changeHeight = videoHeight * screenWidth / videoWidth;
                    }
                    // A video still reporting 0x0 passes the width >= height test, but 0*w/0 is
                    // NaN, and this check skips it.
                    if (!Float.valueOf(changeHeight).isNaN()) {
                        if (isPortrait) {
                            changeSize = new FrameLayout.LayoutParams((int) screenWidth, (int) changeHeight);
                            changeSize.gravity = Gravity.CENTER;
                        }
                        if (changeSize != null) {
                            if (this.renderView instanceof TextureView) {
                                ((View)renderView).setLayoutParams(changeSize);
                            } else if (this.renderView instanceof SurfaceView) {
                                ((SurfaceView)renderView).setLayoutParams(changeSize);
                            }
                            Logger.log(TAG,"changeSize=end");
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Failures while reading sizes or applying layout params are logged and swallowed, so
            // a resize never interrupts message handling.
            Logger.logError(TAG, "changeSize error", e);
        }
    }

    /**
     * Grants a retry only on the first call that finds a player; later calls return false.
     */
    private boolean shouldRetry() {
        Logger.log(TAG,"retryCount=" + retryCount);
        if (retryCount >= 1) {
            return false;
        }
        if (player == null) {
            return false;
        }
        // The counter rises before the state check, so a refused retry still uses up the single
        // allowance.
        retryCount++;
        Logger.log(TAG, "isPlaying=" + player.isPlaying() +  ",isPaused=" + player.isPaused() + ",isPrepared=" +
                player.isPrepared() + ",isStarted=" + player.isStarted());
        // Refuses the retry only when all four player flags are true at once; any false flag
        // allows it.
        if (player.isPlaying() && player.isPaused() && player.isPrepared() && player.isStarted()) {
            return false;
        }
        return true;
    }

    /**
     * Marks the surface ready and, if a player exists, attaches the texture and runs the deferred
     * start. With no player, play attaches the texture itself later.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;
        if (player != null) {
            player.setSurfaceTexture(surface);
            runPendingActions();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Events from any holder other than the render surface's own holder are ignored.
        if (holder == renderView.getHolder()) {
            surfaceReady = true;
            if (player != null) {
                player.setDisplay(holder);
                runPendingActions();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself. The next play then
     * waits for a new texture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (holder == renderView.getHolder()) {
            surfaceReady = false;
        }
    }

    /**
     * A null action is dropped. Otherwise the action runs immediately on a ready surface or waits
     * in pendingActions.
     */
    private void runOrQueue(Runnable action) {
        if (action == null) {
            return;
        }
        if (surfaceReady) {
            action.run();
        } else {
            queueAction(action);
        }
    }

    private void queueAction(Runnable action) {
        if (pendingActions == null) {
            pendingActions = Collections.synchronizedList(new ArrayList<Runnable>());
        }
        pendingActions.add(action);
    }

    /**
     * Runs the actions from a snapshot, so a change to the shared list does not disturb the loop.
     * The list is cleared only after every action has run.
     */
    private void runPendingActions() {
        if (pendingActions == null || pendingActions.isEmpty()) {
            return;
        }
        List<Runnable> actions = new ArrayList<>(pendingActions);
        for (Runnable action : actions) {
            action.run();
        }
        pendingActions.clear();
    }

    /**
     * Removing the callback first keeps a single tick chain alive, even when play and seekTo both
     * start updates. The first tick comes after 800 ms, then one every 200 ms.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        handler.postDelayed(progressRunnable, 800L);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

}
