/*
 * Shows a centered message with a single button and passes the button tap to a listener supplied
 * by the caller. The caller builds it from an Activity, then calls showConfirm to set both texts
 * and the listener and to display it. The dialog never dismisses itself, so the listener decides
 * what happens after a tap.
 */
package com.xm.busniess.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.business.util.ClickUtils;
import com.xm.business.util.DensityUtils;

/**
 * Centered fixed-size dialog; only the button mButton is wired for clicks, so tapping
 * anywhere else does nothing and back or outside taps cannot close it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private TextView mMessage;
    private TextView mButton;

    private OnConfirmListener mListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.h7);
        init(context);
    }

    private void init(Context context) {
        // The cast throws ClassCastException when the context is not an Activity, so this dialog
        // can only be built from an Activity.
        mActivity = (Activity) context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.b0, null));
        mMessage = findViewById(R.id.ge);
        mButton = findViewById(R.id.gf);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width is a fixed 300dp, converted to pixels by DensityUtils.dp2px, whatever the screen
        // width.
        wl.width = DensityUtils.dp2px(300);
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mButton.setOnClickListener(this);
    }

    /**
     * Each call replaces both texts and the listener, so a reused instance shows the latest
     * message. Any exception from setting text or showing is printed and not rethrown, so the
     * caller gets no signal that the dialog failed to appear.
     */
    public void showConfirm(String message, String buttonText, OnConfirmListener listener) {
        try {
            mMessage.setText(message);
            mButton.setText(buttonText);
            mListener = listener;
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by ClickUtils.checkClickInterval are dropped, so quick repeated taps do
        // not fire the listener twice. The dialog stays open after a handled tap.
        if (!ClickUtils.checkClickInterval()) return;
        int id = v.getId();
        if (id == R.id.gf) {
            if (mListener != null) {
                mListener.click();
            }
        }
    }

    public interface OnConfirmListener {
        void click();
    }
}
