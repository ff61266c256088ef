package com.fenvenex.res;

/**
 * 广告SDK控件读取的资源，取值来自应用的 R
 */
public final class R {

    public static final class Styleable {
        public static final int[] CircleProgressBar = com.drarelin.dfj.R.styleable.CircleProgressBar;
        public static final int CircleProgressBar_circleRoundColor = com.drarelin.dfj.R.styleable.CircleProgressBar_circleRoundColor;
        public static final int CircleProgressBar_circleRoundProgressColor = com.drarelin.dfj.R.styleable.CircleProgressBar_circleRoundProgressColor;
        public static final int CircleProgressBar_circleRoundWidth = com.drarelin.dfj.R.styleable.CircleProgressBar_circleRoundWidth;
        public static final int CircleProgressBar_circleTextColor = com.drarelin.dfj.R.styleable.CircleProgressBar_circleTextColor;
        public static final int CircleProgressBar_circleTextSize = com.drarelin.dfj.R.styleable.CircleProgressBar_circleTextSize;
        public static final int CircleProgressBar_circleBgColor = com.drarelin.dfj.R.styleable.CircleProgressBar_circleBgColor;
        public static final int CircleProgressBar_circleTypeface = com.drarelin.dfj.R.styleable.CircleProgressBar_circleTypeface;

        public static final int[] RatingView = com.drarelin.dfj.R.styleable.RatingView;
        public static final int RatingView_background_empty = com.drarelin.dfj.R.styleable.RatingView_background_empty;
        public static final int RatingView_background_filled = com.drarelin.dfj.R.styleable.RatingView_background_filled;
        public static final int RatingView_background_half_filled = com.drarelin.dfj.R.styleable.RatingView_background_half_filled;
        public static final int RatingView_num_stars = com.drarelin.dfj.R.styleable.RatingView_num_stars;
        public static final int RatingView_num_rating = com.drarelin.dfj.R.styleable.RatingView_num_rating;
        public static final int RatingView_starts_width = com.drarelin.dfj.R.styleable.RatingView_starts_width;
        public static final int RatingView_step_space = com.drarelin.dfj.R.styleable.RatingView_step_space;
    }

    /**
     * 布局
     */
    public static final class StyleIds {
        public static final int xm_reward_interrupt_progressbar = com.drarelin.dfj.R.layout.xm_reward_interrupt_progressbar;
        public static final int xm_reward_interrupt_progressbar1 = com.drarelin.dfj.R.layout.xm_reward_interrupt_progressbar1;
    }

    public static final class ViewIds {
        public static final int tv_remain_time = com.drarelin.dfj.R.id.tv_remain_time;
        public static final int xm_divider = com.drarelin.dfj.R.id.xm_divider;
        public static final int xm_tv_close = com.drarelin.dfj.R.id.xm_tv_close;
    }
}
