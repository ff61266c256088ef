package com.fenvenex.sdk.res;

import com.drarelin.dfj.R;

/**
 * 激励视频与尾部弹窗布局
 */
public final class StyleIds {
    /**
     * Layout ids of the tail dialog styles and the rewarded video page, taken from the app's R so
     * both always hold the same values.
     */
    public static final int xm_tail_dialog_style_h_1 = R.layout.xm_tail_dialog_style_h_1;
    public static final int xm_tail_dialog_style_h_2 = R.layout.xm_tail_dialog_style_h_2;
    public static final int xm_tail_dialog_style_h_3 = R.layout.xm_tail_dialog_style_h_3;
    public static final int xm_tail_dialog_style_h_4 = R.layout.xm_tail_dialog_style_h_4;
    public static final int xm_tail_dialog_style8 = R.layout.xm_tail_dialog_style8;
    public static final int xm_tail_dialog_style9 = R.layout.xm_tail_dialog_style9;
    public static final int xm_reward_video_layout = R.layout.xm_reward_video_layout;
}
