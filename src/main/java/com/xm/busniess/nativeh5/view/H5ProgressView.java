/*
 * Page-load progress bar with a label and a thumb that rides along the bar. setProgress animates
 * the bar from the last shown value to each new higher value and, on a last call or at 100, resets
 * and hides the view. Each animation frame updates the bar, thumb position, label and
 * currentProgress together, so the next animation starts where the previous one visibly stopped.
 * Only one animator runs at a time: a new one or a reset cancels the running one first.
 */
package com.xm.busniess.nativeh5.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.dfj.R;

/**
 * @description 页面加载进度条
 */
public class H5ProgressView extends RelativeLayout {

    private RelativeLayout contentLayout;
    private ProgressBar progressBar;
    private ImageView progressThumb;
    private TextView progressText;
    private Context context;

    private LayoutParams thumbParams;
    private ValueAnimator progressAnimator;
    private ProgressErrorListener errorListener;

    /**
     * Last value drawn by an animation frame, not the last value requested; reset and a progress
     * of 0 set it to 0.
     */
    private int currentProgress;
    private int thumbBaseMargin;
    private long startTime;

    public H5ProgressView(Context context){
        super(context, null);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.bg, this);
        contentLayout = findViewById(R.id.hh);
        progressBar = findViewById(R.id.hj);
        progressThumb = findViewById(R.id.hk);
        progressText = findViewById(R.id.hl);

        thumbParams = (LayoutParams) progressThumb.getLayoutParams();
        // The layout's starting left margin, the origin for all thumb positions.
        thumbBaseMargin = thumbParams.leftMargin;
    }

    public interface ProgressErrorListener{
    }

    // 显示loading界面
    public void show() {
        startTime = System.currentTimeMillis();
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 设置进度（isLast为true或progress达到100时重置并隐藏）
     *
     * @param progress 显示的实际进度
     * @param preText  头部文本（比如， 加载中）
     * @param isLast   是否是最后一次（比如加载完成或加载出错）
     */
    public void setProgress(int progress, String preText, boolean isLast) {
        if (!isLast && progress < 100) {
            this.setVisibility(View.VISIBLE);
            // Progress 0 starts a fresh load: the bar, label and currentProgress go back to zero
            // and the thumb hides.
            if (progress == 0) {
                currentProgress = 0;
                progressBar.setProgress(0);
                progressThumb.setVisibility(INVISIBLE);
                progressText.setText(preText + "..0%");
            }
            // Equal or lower values are ignored, so the bar never moves backwards within a load.
            if (currentProgress < progress) {
                // 100之前的进度动画效果
                animateProgress(currentProgress, progress, 100, preText);
            }
        } else {
            // isLast, or progress of 100 or more, ends here without animating up to 100.
            this.reset();
            this.setVisibility(View.GONE);
        }
    }

    /**
     * 用动画来完成进度条做更好的用户体验
     *
     * @param fromProgress 动画开始时刻的进度
     * @param toProgress   动画结束时刻的进度
     * @param duration     动画执行的耗时
     * @param preText      头部文本
     */
    private void animateProgress(int fromProgress, final int toProgress, int duration, final String preText) {

        // Listeners are removed before cancel so the old animator's frames cannot overwrite the
        // new one's progress.
        if (null != progressAnimator && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(fromProgress, toProgress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);

                // 滑块的margin
                int widthProgressBar = progressBar.getWidth();
                int leftMargin;
                // The thumb shows only from 10% and once the bar has a width. Example: width 200,
                // progress 50 and thumb width 19 give leftMargin 100 and thumbMargin base + 100 -
                // 15 = base + 85.
                if (widthProgressBar > 0 && (leftMargin = widthProgressBar * progress / 100) > 0 && progress >= 10) {
                    // 滑块margin随progress变化，但不超过progressBar宽度
                    int thumbMargin = thumbBaseMargin + leftMargin - progressThumb.getWidth() * 15 / 19;
                    // Caps the thumb at the bar's right end, the base margin plus the bar width.
                    if (thumbMargin < widthProgressBar + thumbBaseMargin) {
                        thumbParams.leftMargin = thumbMargin;
                    } else {
                        thumbParams.leftMargin = widthProgressBar + thumbBaseMargin;
                    }
                    progressThumb.setLayoutParams(thumbParams);
                    if (progressThumb.getVisibility() != View.VISIBLE) {
                        progressThumb.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressThumb.setVisibility(INVISIBLE);
                }
                progressText.setText(preText + ".." + progress + "%");
                currentProgress = progress;
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后清除监听
                progressAnimator.removeAllUpdateListeners();
                // Each animator is used once, so its listeners are dropped when it ends.
                progressAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // setProgress always passes 100 ms, however large the jump.
        progressAnimator.setDuration(duration);
        // 设置这个动画属性后，可以营造一个减速的过程，提升用户体验
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    /**
     * 不再显示view时的重置部分数据，以便下一次显示时需要
     */
    private void reset() {
        if (null != progressAnimator && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // The label keeps its last text until the next progress 0 call rewrites it.
        progressBar.setProgress(0);
        currentProgress = 0;
        progressThumb.setVisibility(INVISIBLE);
    }

    public void setOnErrorClickListener(ProgressErrorListener errorListener) {
        this.errorListener = errorListener;
    }

}
