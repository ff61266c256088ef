package com.sh.sdk.shareinstall.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sh.sdk.shareinstall.helper.ClickableSpanAdapter;
import com.sh.sdk.shareinstall.util.DensityUtils;

/**
 * 功能：未勾选协议时点登录弹出的协议确认框（移动/联通两种协议链接）。
 * show() 建立弹框，setXxx 设置，showCmccPrivacy/showUnicomPrivacy 选择协议，display() 显示。
 */
public class PrivacyDialog {

    public interface Listener {
        /** 同意并登录 */
        void onLogin();

        /** 取消 */
        void onCancel();

        /** 点击协议链接 */
        void onPrivacyClick(String url);
    }

    private static final String CMCC_URL = "https://wap.cmpassport.com/resources/html/contract.html";
    private static final String UNICOM_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    private static final String MESSAGE = "请阅读并同意《认证服务条款》后登录";
    private static final String LINK = "《认证服务条款》";

    private Context context;
    private Dialog dialog;
    private TextView messageView;
    private Listener listener;

    public PrivacyDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog only on the first call. The setters and showCmccPrivacy/showUnicomPrivacy
     * do nothing before this has run.
     */
    public PrivacyDialog show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(createContentView());
            // Back or an outside touch cancels the dialog and reaches onCancel here. dismiss()
            // does not trigger it, so the cancel button is not reported twice.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        return this;
    }

    private View createContentView() {
        int padding = DensityUtils.dp2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The bottom padding is half of the others, e.g. 20dp at density 2.0 gives 40px on three
        // sides and 20px at the bottom.
        root.setPadding(padding, padding, padding, padding / 2);

        messageView = new TextView(context);
        messageView.setTextColor(0xFF333333);
        messageView.setTextSize(15);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding / 2, 0, 0);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so the listener may show
                // something new right away.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Button confirm = new Button(context);
        confirm.setText("同意并登录");
        confirm.setTextColor(0xFF1E88E5);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLogin();
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        return root;
    }

    public PrivacyDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public PrivacyDialog setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    /**
     * The listener is read at click time, so it can be set before or after show().
     */
    public PrivacyDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public PrivacyDialog showCmccPrivacy() {
        setMessage(CMCC_URL);
        return this;
    }

    public PrivacyDialog showUnicomPrivacy() {
        setMessage(UNICOM_URL);
        return this;
    }

    private void setMessage(final String url) {
        if (messageView == null) {
            return;
        }
        SpannableStringBuilder message = new SpannableStringBuilder(MESSAGE);
        // LINK must occur inside MESSAGE. If it does not, start is -1 and setSpan throws.
        int start = MESSAGE.indexOf(LINK);
        int end = start + LINK.length();
        message.setSpan(new ClickableSpanAdapter() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onPrivacyClick(url);
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new ForegroundColorSpan(0xFF1E88E5), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the clickable span never receives taps. The transparent
        // highlight hides the tap background.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(message);
    }

    public void display() {
        // Does nothing if show() was never called or the dialog is already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
