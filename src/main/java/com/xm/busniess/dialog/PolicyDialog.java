/*
 * Presents a centered 300x450 dp policy dialog that back and outside taps cannot dismiss. It holds
 * a title with two clickable link ranges that open web pages, three texts formatted with the app
 * name, an agreement checkbox and cancel and confirm buttons. The checkbox state is mirrored in
 * agreed, and confirm reaches the PolicyListener only when that flag is true; otherwise a toast is
 * shown. Because show notifies the listener, setListener must run before show for onShow to fire.
 */
package com.xm.busniess.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.ApiUrls;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.util.ClickUtils;
import com.xm.business.util.DensityUtils;
import com.xm.business.util.ResourceUtil;
import com.xm.common.util.H5Launcher;

public class PolicyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private PolicyListener listener;

    private TextView titleView;
    private TextView descView;
    private TextView detailView;
    private TextView footerView;
    private CheckBox agreeCheckBox;
    private TextView cancelButton;
    private TextView confirmButton;

    private boolean agreed;

    public PolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.b2, null);
        setContentView(contentView);

        titleView = findViewById(R.id.gl);
        descView = findViewById(R.id.gm);
        detailView = findViewById(R.id.gn);
        footerView = findViewById(R.id.go);
        cancelButton = findViewById(R.id.gr);
        confirmButton = findViewById(R.id.gs);

        agreeCheckBox = findViewById(R.id.gq);

        // two clickable link ranges inside the title text
        SpannableString spannableString = new SpannableString(ResourceUtil.getString(R.string.b6));
        // End indices are exclusive, so characters 23 to 28 open the agreement page (position 0)
        // and 29 to 35 open the policy page (position 1). The offsets are fixed numbers tied to
        // the b6 text, and a string shorter than 36 characters makes setSpan throw
        // IndexOutOfBoundsException.
        spannableString.setSpan(new LinkSpan(0), 23, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new LinkSpan(1), 29, 36, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setText(spannableString);

        String name = ResourceUtil.getString(com.qq.e.R.string.app_name);
        String desc = ResourceUtil.getString(R.string.b2);
        // desc, detail and footer each receive the same app name through String.format.
        desc = String.format(desc, name);
        descView.setText(desc);

        String detail = ResourceUtil.getString(R.string.b3);
        detail = String.format(detail, name);
        detailView.setText(detail);

        String footer = ResourceUtil.getString(R.string.b4);
        footer = String.format(footer, name);
        footerView.setText(footer);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // agreed starts false, so confirming is refused until the box is checked, and
                // unchecking sets it back to false.
                agreed = isChecked;
            }
        });

        setWindowLayout();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setWindowLayout() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.dp2px(300);
        // Both dimensions are fixed here, unlike the confirm dialog, which sets only the width.
        lp.height = DensityUtils.dp2px(450);
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        // The listener is called after super.show, so onShow runs with the dialog already on
        // screen, once per show call.
        super.show();

        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.checkClickInterval()) {
            return;
        }

        switch (v.getId()) {
            case R.id.gr:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.gs:
                // When not agreed, the b1 toast appears and no listener call happens, so the
                // dialog stays as it is.
                if (agreed) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                } else {
                    ToastHelper.showLongResource(R.string.b1);
                }
                break;
        }
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    public interface PolicyListener {
        public void onConfirm();

        public void onCancel();

        public void onShow();
    }

    /**
     * position picks the target page: 0 opens the agreement URL and any other value opens the
     * policy URL.
     */
    private class LinkSpan extends ClickableSpan {

        private int position;

        public LinkSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (position == 0) {
                // The outer dialog's stored context is used to launch the page.
                H5Launcher.openH5(PolicyDialog.this.context, ApiUrls.AGREEMENT_URL);
            } else {
                H5Launcher.openH5(PolicyDialog.this.context, ApiUrls.POLICY_URL);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ResourceUtil.getColor(R.color.a9));
            ds.setUnderlineText(false);
        }
    }
}
