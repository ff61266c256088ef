/*
 * Shows a fixed-width, centered confirmation dialog whose message is a string resource formatted
 * with the app name, and forwards taps on its two buttons to a ConfirmListener. The layout is
 * built in the constructor, and the listener is attached later with setListener. A tap before
 * that, or one rejected by ClickUtils, does nothing.
 */
package com.xm.busniess.dialog;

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
import com.xm.business.util.ResourceUtil;

public class PolicyConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ConfirmListener listener;

    private TextView messageText;
    private TextView cancelButton;
    private TextView confirmButton;

    public PolicyConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated without a parent, so the root's layout size is not applied; setWindowLayout
        // sets the window width instead.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.b3, null);
        setContentView(contentView);

        messageText = findViewById(R.id.gp);
        cancelButton = findViewById(R.id.gr);
        confirmButton = findViewById(R.id.gs);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        String message = ResourceUtil.getString(R.string.b0);
        String name = ResourceUtil.getString(com.qq.e.R.string.app_name);
        // The message resource receives the app name through String.format, so its text must hold
        // a matching placeholder.
        messageText.setText(String.format(message, name));

        setWindowLayout();
        // Neither back nor an outside tap dismisses the dialog; it stays up until code dismisses
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setWindowLayout() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.dp2px(300);
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // A tap is ignored entirely when ClickUtils.checkClickInterval returns false.
        if (!ClickUtils.checkClickInterval()) {
            return;
        }

        // Any other view id falls through both cases with no effect.
        switch (v.getId()) {
            case R.id.gr:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.gs:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        public void onConfirm();

        public void onCancel();
    }

}
