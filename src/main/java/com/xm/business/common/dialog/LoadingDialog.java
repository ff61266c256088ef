/*
 * A Dialog subclass that shows an animated progress icon, with an optional message, inside a
 * container whose background can be swapped. The constructor inflates dialog_progress_nobg and
 * caches the container, icon and message views. Each setter then adjusts one of these and does
 * nothing if its view is missing. The icon's frame animation is started from onWindowFocusChanged,
 * once the shown window's focus changes.
 */
package com.xm.business.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.business.R;
import com.xm.business.util.DensityUtils;

public class LoadingDialog extends Dialog {
    private ImageView progressIcon;
    private TextView messageView;
    private LinearLayout container;
    private Context context;

    public LoadingDialog(Context context, int defStyle) {
        super(context, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_progress_nobg, null);
        setContentView(view);
        container = view.findViewById(R.id.ll_progress_bg);
        progressIcon = view.findViewById(R.id.iv_progress);
        messageView = view.findViewById(R.id.tv_msg);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (progressIcon == null) {
            return;
        }

        // The icon's background must be an AnimationDrawable or this cast throws. start is called
        // on every focus change, gained or lost.
        AnimationDrawable loadingAnimation = (AnimationDrawable) progressIcon.getBackground();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    public void setContainerBackground(int resId) {
        if (container != null) {
            container.setBackgroundResource(resId);
        }
    }

    public void setIconSize() {
        if (progressIcon != null) {
            // The cast assumes the icon sits in a LinearLayout. Both sides are set to 17dp, the
            // size ToastDialogs uses for the message variant.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressIcon.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(17);
            layoutParams.height = DensityUtils.dp2px(17);
            progressIcon.setLayoutParams(layoutParams);
        }
    }

    public void setMessage(String message) {

        if (messageView != null) {

            // Null or empty text hides the view entirely instead of leaving a blank line.
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
