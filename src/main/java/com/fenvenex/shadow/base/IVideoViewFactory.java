package com.fenvenex.shadow.base;

import android.content.Context;

/**
 * BaseService keeps one factory, which is null until setVideoViewFactory is called.
 */
public interface IVideoViewFactory {
    IVideoView create(Context context);
}
