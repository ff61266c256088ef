package com.xm.business.app.base;

import android.os.Bundle;

import com.xm.business.R;

/** A plain screen on BaseActivity for the tests; {@link NoSwipe} turns swipe back off. */
public class TestScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tests only need a layout with text_title. They walk up from it to find what wraps
        // the content.
        setContentView(R.layout.dialog_common);
    }

    public static class NoSwipe extends TestScreen {
        @Override
        protected boolean isSwipeBackEnabled() {
            return false;
        }
    }
}
