/*
 * Wraps an android Dialog as a centered confirmation panel with a title, a close icon and a
 * right-hand button, configured through chained calls. The constructor only captures the context
 * and the default display. build() inflates the layout, caches the three views and creates the
 * dialog. It must run before setCancelable, setTitle, setCloseVisible or setDialogListener,
 * because those dereference the fields it assigns. Clicks on both buttons go through one shared
 * listener that dispatches by view id to the registered OnDialogClickListener.
 */
package com.xm.business.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.business.R;
import com.xm.business.util.DensityUtils;

public class CommonDialog {

    private Context context;
    private Dialog dialog;
    private TextView titleText;
    private ImageView closeButton;
    private TextView rightButton;
    private Display display;

    private OnDialogClickListener listener;

    public CommonDialog(Context context) {
        this.context = context;
        // The display is kept so build can size the content to the screen width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        titleText = view.findViewById(R.id.text_title);
        closeButton = view.findViewById(R.id.iv_close);
        rightButton = view.findViewById(R.id.text_right);

        // The minimum width is the full display width, so the panel spans the screen horizontally
        // except for the 30dp decor padding set below on each side.
        view.setMinimumWidth(display.getWidth());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(DensityUtils.dp2px(30), 0, DensityUtils.dp2px(30), 0);
        dialogWindow.setGravity(Gravity.CENTER);

        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public CommonDialog setCloseVisible(boolean close) {
        // GONE rather than INVISIBLE, so a hidden close icon takes no layout space.
        if (close) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        return this;
    }

    public void show() {
        // Before build the dialog is null, and show does nothing.
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public CommonDialog setDialogListener(OnDialogClickListener listener) {
        this.listener = listener;

        // Both views share clickListener. The listener field is read at click time, so a later
        // call replaces the target without re-registering.
        closeButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        return this;
    }

    /**
     * Dispatches by view id: iv_close goes to onCloseClick and text_right goes to onRightClick.
     * Other ids and a null listener are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            } else if (id == R.id.text_right) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        }
    };


    public interface OnDialogClickListener {
        void onCloseClick();
        void onRightClick();
    }
}
