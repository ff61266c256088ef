package com.fenvenex.xm.newvideo.model;

/**
 * 待播放的视频
 */
public class VideoSource {
    /**
     * Passed to MediaPlayer.setDataSource as is; must be set before playback starts.
     */
    public String url;
}
