/*
 * Activity base that wraps each layout set by resource id in a CustomSlidingPaneLayout with a
 * blank transparent left pane. Dragging the content right therefore reveals nothing beneath it and
 * finishes the page. The activity serves as both the pane's slide listener and its swipe-block
 * listener. Subclasses turn the wrapping off with isSwipeBackEnabled, or block single gestures
 * with isSwipeBlocked.
 */
package com.xm.business.app.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xm.business.R;

import java.lang.reflect.Field;

public class SwipeBackBySystemActivity extends FragmentActivity implements
        SlidingPaneLayout.PanelSlideListener, CustomSlidingPaneLayout.SlideListener {

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    public void setContentView(int layoutResId) {
        if (isSwipeBackEnabled()) {// 可以侧滑
            // Inflated with no parent, so the layout params on the XML root are not applied before
            // it is added to the pane.
            View rootView = LayoutInflater.from(this).inflate(layoutResId, null);
            super.setContentView(wrapWithSwipeLayout(rootView));
        } else {
            super.setContentView(layoutResId);
        }
    }

    private View wrapWithSwipeLayout(View rootView) {
        CustomSlidingPaneLayout paneLayout = new CustomSlidingPaneLayout(this);
        paneLayout.setListener(this);
        try {
            // Sets the library's private overhang size to 0 by reflection so the content can cover
            // the whole width. If the field cannot be set, the error is printed and the default
            // overhang remains.
            Field field = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            field.setAccessible(true);
            field.set(paneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paneLayout.setPanelSlideListener(this);
        paneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

        // Blank left pane at index 0 and content at index 1; SlidingPaneLayout slides the second
        // child over the first.
        View leftView = new View(this);
        leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        paneLayout.addView(leftView, 0);

        // An opaque background on the content keeps the transparent left pane from showing through
        // it.
        rootView.setBackgroundColor(getResources().getColor(R.color.main_background));
        paneLayout.addView(rootView, 1);
        return paneLayout;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Once the panel moves past one third of its width (offset above 0.333), the page finishes
        // at once instead of waiting for the pane to fully open.
        if (slideOffset > 1 / 3f) {// 滑动超过三分之一时直接finish
            onPanelOpened(panel);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        finish();
        // Exit animation only. The 0 gives the page underneath no enter animation, and this call
        // replaces the transition set by finish.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onPanelClosed(View panel) {

    }

    @Override
    public boolean isSwipeBlocked() {
        return false;
    }
}
