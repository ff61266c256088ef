/*
 * SlidingPaneLayout that decides whether a horizontal drag may open the swipe-back panel. It never
 * intercepts while the listener blocks swipes, and it does not intercept moves in landscape. When
 * the drag started beyond the edge slop over a child that can scroll horizontally, the child keeps
 * the gesture. Drags from the edge strip still reach the pane even over scrollable children.
 */
package com.xm.business.app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSlidingPaneLayout extends SlidingPaneLayout {

    private float touchStartX;
    private float edgeSlop;
    private Context context;

    private SlideListener listener;

    public CustomSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Edge slop in pixels for this device. A touch starting at x ≤ this value counts as an
        // edge drag and skips the scrollable-child check.
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    public interface SlideListener {

        /**
         * 是否拦截监听
         */
        boolean isSwipeBlocked();
    }

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }

    /**
     * 对于水平滑动，判断SlidingPaneLayout是否可以处理拦截滑动事件：
     * 1. 当前屏幕方向为竖屏
     * 2. 手指按下时的位置大于edgeSlop，当前Activity为侧滑
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Checked on every event, so a blocking listener disables interception for the whole
        // gesture.
        if (listener != null && listener.isSwipeBlocked()) {
            return false;
        }
        try {
            int action = MotionEventCompat.getActionMasked(ev);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Where the finger went down; the MOVE branch measures the horizontal distance
                    // from here.
                    touchStartX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return false;
                    }
                    float x = ev.getX();
                    float y = ev.getY();
                    // left is the horizontal distance dragged, while right and top are the current
                    // touch point, passed to canScroll as dx, x and y with vertical checking off.
                    // For example, down at x=200 and a move to x=150 gives left = -50.
                    int left = Math.round(x - touchStartX);
                    int right = Math.round(x);
                    int top = Math.round(y);
                    if (touchStartX > edgeSlop && !this.isOpen() && this.canScroll(this, false, left, right, top)) {
                        // 设置一个取消事件，传递此事件给super
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        return super.onInterceptTouchEvent(cancelEvent);
                    }
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, which then means no interception.
        return false;
    }
}
