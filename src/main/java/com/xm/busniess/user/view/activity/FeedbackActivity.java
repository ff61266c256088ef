/*
 * Feedback screen where the user can tick any of seven type checkboxes, type a reason, or both,
 * then tap submit. On each tap, collectSelectedTypes turns the ticked boxes into a comma-separated
 * list of 1-based positions in typeBoxes. The tap is refused with a toast only when that list and
 * the trimmed text are both empty. Otherwise submitFeedback shows the shared loading dialog, posts
 * the login token with both values, and hides the dialog on any response or failure. A "0" code
 * thanks the user and closes the screen.
 */
package com.xm.busniess.user.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.ApiUrls;
import com.xm.business.app.base.BaseActivity;
import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.business.common.dialog.DialogHelper;
import com.xm.business.common.dialog.LoadingDialog;
import com.xm.business.common.dialog.ToastDialogs;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.util.KeyboardAdjuster;
import com.xm.common.view.TitleBar;
import com.xm.xmuser.XMUserSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * description : 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText reasonEdit;
    private CheckBox typeBox1;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise find no
        // views.
        setContentView(R.layout.a0);
        initView();
        KeyboardAdjuster.attach(this, false);
    }

    private TitleBar titleBar;

    /**
     * Order matters: a box's index here plus one is the number sent in the type parameter, so
     * reordering the adds in initView changes what the server receives.
     */
    private List<CheckBox> typeBoxes = new ArrayList<>();
    private TextView submitButton;

    private void initView() {
        titleBar = findViewById(R.id.dr);
        reasonEdit = findViewById(R.id.dz);
        submitButton = findViewById(R.id.e0);
        typeBox1 = findViewById(R.id.ds);
        typeBox2 = findViewById(R.id.dt);
        typeBox3 = findViewById(R.id.du);
        typeBox4 = findViewById(R.id.dv);
        typeBox5 = findViewById(R.id.dw);
        typeBox6 = findViewById(R.id.dx);
        typeBox7 = findViewById(R.id.dy);

        titleBar.setTitleText("反馈建议");
        titleBar.setDividerVisible(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftButtonListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        setupEditScrolling();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectTypes = collectSelectedTypes();
                // Whitespace-only input trims to empty and counts as no text.
                reasonText = reasonEdit.getText().toString().trim();

                // Either part alone is enough: ticked boxes with blank text, or text with no boxes
                // ticked, both go through.
                if (TextUtils.isEmpty(selectTypes) && TextUtils.isEmpty(reasonText)) {
                    ToastHelper.showLong("反馈内容不能为空哦~");
                    return;
                }
                submitFeedback(selectTypes, reasonText);
            }
        });

        // The list is filled after the click listener is set, which works because it is only read
        // on a tap, after onCreate has returned.
        typeBoxes.add(typeBox1);
        typeBoxes.add(typeBox2);
        typeBoxes.add(typeBox3);
        typeBoxes.add(typeBox4);
        typeBoxes.add(typeBox5);
        typeBoxes.add(typeBox6);
        typeBoxes.add(typeBox7);
    }

    private void setupEditScrolling() {
        reasonEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the text can scroll up or down, the parent is told not to intercept, so a
                // drag scrolls the edit box rather than the surrounding layout; lifting the finger
                // hands control back.
                if (reasonEdit.canScrollVertically(1) || reasonEdit.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    private String collectSelectedTypes() {
        String selectTypes = "";
        for (int i = 0; i < typeBoxes.size(); i++) {
            if (typeBoxes.get(i).isChecked()) {
                // Example: with boxes 2 and 5 ticked this builds "2,5," and the trim below yields
                // "2,5"; with none ticked the result stays empty.
                selectTypes += (i + 1) + ",";
            }
        }
        if (!TextUtils.isEmpty(selectTypes) && selectTypes.endsWith(",")) {
            selectTypes = selectTypes.substring(0, selectTypes.length() - 1);
        }
        return selectTypes;
    }

    private CheckBox typeBox2;
    private CheckBox typeBox3;
    private CheckBox typeBox4;
    private CheckBox typeBox5;
    private CheckBox typeBox6;
    private CheckBox typeBox7;

    private String reasonText; // 备注

    private void submitFeedback(String typesStr, String reasonText) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("lt", XMUserSdk.getInstance().getLoginToken());
        params.put("type", typesStr);
        params.put("reason", reasonText);

        HttpRequest.post(ApiUrls.COMPLAIN_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Hidden first inside the try, so a response that fails to parse still closes
                    // the dialog before the exception is printed.
                    hideLoading();
                    JSONObject jsonObj = new JSONObject(response);
                    String retCode = jsonObj.optString("code");
                    if ("0".equals(retCode)) {
                        ToastHelper.showLong("感谢您的反馈~");
                        finish();
                    } else if ("-1001".equals(retCode) || "-1004".equals(retCode)) {
                        DialogHelper.showLoginInvalid(currentActivity).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
            }
        });
    }

    private void showLoading() {
        // Created on the first call and reused afterwards; the isShowing check keeps repeated
        // submits from showing it twice.
        if (loadingDialog == null) {
            loadingDialog = ToastDialogs.createNormal(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isImmersiveMode() {
        return false;
    }
}
