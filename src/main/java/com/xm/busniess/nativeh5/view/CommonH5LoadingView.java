/*
 * Overlay that switches between an animated loading panel and a tappable error panel for a web
 * page. showLoading records when it began and starts the frame animation, and showError swaps to
 * the error panel. hideLoading removes the overlay only after it has been visible for at least 500
 * ms. Taps on the error panel go to the registered ErrorClickListener, if one is set.
 */
package com.xm.busniess.nativeh5.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarelin.dfj.R;

public class CommonH5LoadingView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout errorLayout;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private ErrorClickListener errorClickListener;

    /**
     * Time of the latest showLoading; hideLoading uses it both for the minimum display time and to
     * tell whether a newer showLoading ran.
     */
    private long startTime;
    private AnimationDrawable loadingAnimation;

    public interface ErrorClickListener {
        public void onErrorClick();
    }

    public CommonH5LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onClick(View v) {

    }

    private void initView(Context context) {
        inflate(context, R.layout.be, this);
        errorLayout = findViewById(R.id.he);
        loadingLayout = findViewById(R.id.hd);
        loadingImage = findViewById(R.id.eh);
        // Only the error panel listens for taps; with no listener set, a tap does nothing.
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != errorClickListener) {
                    errorClickListener.onErrorClick();
                }
            }
        });
    }

    public void showLoading() {
        startTime = System.currentTimeMillis();
        this.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        startAnimation();
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏loading界面，使用延时隐藏
     */
    public void hideLoading() {
        long duration = System.currentTimeMillis() - startTime;
        // Pads the visible time to 500 ms: shown 200 ms ago gives a 300 ms delay, and shown 800 ms
        // ago gives 0.
        final long delay = (duration >= 500) ? 0 : 500 - duration;
        // The hide is posted; a showLoading or showError called within the delay is left showing.
        final long shownAt = startTime;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (startTime != shownAt || errorLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                stopAnimation();
                CommonH5LoadingView.this.setVisibility(View.GONE);
            }
        }, delay);
    }

    public void showError() {
        this.setVisibility(View.VISIBLE);
        stopAnimation();
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void startAnimation() {
        // The image's background must be an AnimationDrawable or the cast throws; a null
        // background just skips the start.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        if (null != loadingAnimation) {
            loadingAnimation.start();
        }
    }

    private void stopAnimation() {
        if (null != loadingAnimation) {
            loadingAnimation.stop();
        }
    }

    /**
     * Stops the animation only; visibility and any hide already posted are left as they are.
     */
    public void release() {
        stopAnimation();
    }

    public void setOnErrorClickListener(ErrorClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }
}
