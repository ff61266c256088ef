/*
 * Supplies IVideoView instances by building a new VideoPlayerView from the given context on each
 * create call.
 */
package com.fenvenex.xm.newvideo;

import android.content.Context;

import com.fenvenex.shadow.base.IVideoView;
import com.fenvenex.shadow.base.IVideoViewFactory;
import com.fenvenex.xm.newvideo.player.VideoPlayerView;

public class VideoViewFactory implements IVideoViewFactory {
    @Override
    public IVideoView create(Context context) {
        return new VideoPlayerView(context);
    }
}
