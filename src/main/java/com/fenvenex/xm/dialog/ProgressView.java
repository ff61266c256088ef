package com.fenvenex.xm.dialog;

/**
 * 倒计时/进度控件
 */
public interface ProgressView {

    /**
     * RewardVideoDialog passes whole seconds to both setMax and setProgress.
     */
    void setMax(int max);

    void setProgress(int value);

    void setVisibility(int visibility);
}
