/*
 * Modal, non-cancelable dialog that shows agreement text with two colored ranges and offers close
 * and confirm buttons. A caller builds it with an Activity context and opens it through
 * showWithListener, which stores the listener that confirm will call.
 */
package com.xm.busniess.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.business.stat.EventReporter;
import com.xm.business.util.DensityUtils;
import com.xm.business.util.ResourceUtil;
import com.xm.business.util.ScreenUtil;

public class AgreementDialog extends Dialog {

    private TextView confirmView;
    private TextView closeView;
    private TextView agreementView;

    private Activity activity;
    private AgreementListener listener;

    public AgreementDialog(Context context) {
        super(context, R.style.h7);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity; any other Context throws ClassCastException here,
        // inside the constructor.
        activity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.b6, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attrs = window.getAttributes();
        // The dialog is 60dp narrower than the screen, for example 1080px minus 180px at density
        // 3, leaving 900px.
        attrs.width = ScreenUtil.getScreenWidth(activity) - DensityUtils.dp2px(60);
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attrs);
        // With back and outside taps disabled, only the two buttons can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        confirmView = findViewById(R.id.h3);
        closeView = findViewById(R.id.e_);
        agreementView = findViewById(R.id.ge);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(ResourceUtil.getString(R.string.f6));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.ah));
        // Spans cover characters 6–9 and 32–35, so the string resource must be at least 36
        // characters long or setSpan throws IndexOutOfBoundsException.
        stringBuilder.setSpan(colorSpan, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ResourceUtil.getColor(R.color.ah));
        stringBuilder.setSpan(colorSpan2, 32, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(stringBuilder);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Closing dismisses and reports a click event; the listener is not told.
                EventReporter.report("1000004", "entry", "login", "2", "click");
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener may safely
                // open another window.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * The listener is stored before show, so a confirm tap always sees it. If show throws, the
     * error is only printed and the listener never fires.
     */
    public void showWithListener(AgreementListener listener) {
        this.listener = listener;
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AgreementListener {
        void onConfirm();
    }

}
