package com.fenvenex.sdk.res;

import com.drarelin.dfj.R;

/**
 * Same values as the app's R ids; renaming an id in the layouts means renaming it here too, or
 * this class no longer compiles.
 */
public final class ViewIds {
    public static final int xm_ll_root = R.id.xm_ll_root;
    public static final int xm_container = R.id.xm_container;
    public static final int xm_iv_image = R.id.xm_iv_image;
    public static final int xm_iv_icon = R.id.xm_iv_icon;
    public static final int xm_tv_title = R.id.xm_tv_title;
    public static final int xm_tv_desc = R.id.xm_tv_desc;
    public static final int xm_rating = R.id.xm_rating;
    public static final int xm_tv_action = R.id.xm_tv_action;
    public static final int xm_iv_close = R.id.xm_iv_close;
    public static final int xm_shadow_cover = R.id.xm_shadow_cover;
    public static final int xm_reward_over_progressbar = R.id.xm_reward_over_progressbar;

    // 激励视频页
    public static final int xm_video_container = R.id.xm_video_container;
    public static final int xm_video_progress = R.id.xm_video_progress;
    public static final int xm_tail_container = R.id.xm_tail_container;
}
