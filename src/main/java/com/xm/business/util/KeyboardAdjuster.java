/*
 * Resizes an activity's content view to the window's visible area so the soft keyboard does not
 * cover it. attach creates an instance that is kept alive only by the global layout listener it
 * registers on the first child of android.R.id.content. On each layout pass the listener
 * recomputes the visible height. When that height has changed, it sets the child's layout height
 * and requests a new layout.
 */
package com.xm.business.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardAdjuster {
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;
    private View contentView;

    public static void attach(final Activity activity, final boolean fullScreen) {
        new KeyboardAdjuster(activity, fullScreen);
    }

    private KeyboardAdjuster(Activity activity, final boolean fullScreen) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout(fullScreen);
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * Example: root height 2000 and visible height 1200 give a difference of 800, above 2000 / 4 =
     * 500, so the keyboard counts as shown; the height becomes 1200 and the relayout is posted
     * after 200 ms. lastVisibleHeight keeps repeated passes with the same height from relayouting
     * again.
     */
    private void adjustLayout(boolean fullScreen) {
        int visibleHeight = computeVisibleHeight(fullScreen);
        if (visibleHeight != lastVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleHeight;

            boolean keyboardShown = heightDifference > screenHeight / 4;
            if (keyboardShown) {
                contentParams.height = screenHeight - heightDifference;
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (contentView != null) {
                            contentView.requestLayout();
                        }
                    }
                }, 200);
            } else {
                contentParams.height = visibleHeight;
                contentView.requestLayout();
            }

            lastVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight(boolean fullScreen) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        if (fullScreen) {
            return r.bottom - r.top;
        } else {
            return r.bottom;
        }
    }
}
