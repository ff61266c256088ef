/*
 * A service with static helpers: one builds an explicit intent, one starts the service with
 * startService, and one returns a static IMediaPlayer field. onBind returns null, so binding
 * yields no binder.
 */
package com.xm.business.common.ijk.ijkplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放服务
 */
public class MediaPlayerService extends Service {

    private static IMediaPlayer mediaPlayer;

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    /**
     * 启动播放服务
     */
    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    public static IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
