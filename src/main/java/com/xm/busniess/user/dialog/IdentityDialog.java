/*
 * Collects an ID card number and a name, checks them locally, and posts them with the login token
 * to the identity-binding endpoint, then reports the outcome through IdentityCallback. A caller
 * builds it from an Activity and calls showWithMode, which stores the callback, lays out the views
 * for the mode and shows the dialog. Submit, close and the exit panel are the only click targets.
 * The dialog never closes itself after a server reply and leaves that to the callback, while the
 * exit panel dismisses it and finishes the Activity.
 */
package com.xm.busniess.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelin.dfj.R;
import com.xm.ApiUrls;
import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.common.dialog.DialogHelper;
import com.xm.business.common.dialog.LoadingDialog;
import com.xm.business.common.dialog.ToastDialogs;
import com.xm.business.util.ClickUtils;
import com.xm.business.util.DensityUtils;
import com.xm.business.util.IdCardValidator;
import com.xm.business.util.ResourceUtil;
import com.xm.business.util.ScreenUtil;
import com.xm.xmuser.XMUserSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Real-name identity dialog; mode 0 is closable, 1 and 2 show an exit-game panel, whose click ends
 * the screen that shows the dialog, and hide the close button, and 2 also hides the input fields.
 */
public class IdentityDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private TextView mTitle;

    private ImageView mClose;
    private LinearLayout mExitGame;
    private TextView mExitText1;
    private TextView mExitText2;

    private EditText mIdCard;
    private EditText mName;
    private TextView mSubmit;

    /**
     * Holds the mode applied last. The success path of submit reads it to decide whether to
     * broadcast the returned data, and it is 0 before any show.
     */
    private int mType = 0;
    private IdentityCallback mCallback;

    /**
     * Created on the first submit and reused afterwards.
     */
    private LoadingDialog mLoading;

    public IdentityDialog(Context context) {
        super(context, R.style.h7);
        init(context);
    }

    private void init(Context context) {
        // The cast fails unless the context is an Activity; the exit panel and the keyboard
        // handling both rely on it.
        mActivity = (Activity) context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.b5, null));
        mTitle = findViewById(R.id.ge);
        mClose = findViewById(R.id.gd);

        mExitGame = findViewById(R.id.gx);
        mExitText1 = findViewById(R.id.gy);
        mExitText2 = findViewById(R.id.gz);

        mIdCard = findViewById(R.id.h1);
        mName = findViewById(R.id.h0);
        mSubmit = findViewById(R.id.h2);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The width leaves 60dp of horizontal margin in total: on a 1080px-wide screen where
        // dp2px(60) gives 180, the dialog is 900px wide.
        wl.width = ScreenUtil.getScreenWidth(mActivity) - DensityUtils.dp2px(60);
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mClose.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mExitGame.setOnClickListener(this);
    }

    /**
     * The callback and mode are set before show, so the views are already in the chosen layout
     * when the dialog appears. Exceptions are printed and swallowed.
     */
    public void showWithMode(int mode, IdentityCallback callback) {
        try {
            mCallback = callback;
            applyMode(mode);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyMode(int mode) {
        // Any value other than 1 or 2 falls through to the closable layout of mode 0, but mType
        // keeps the raw value, so a mode such as 3 still counts as nonzero in submit.
        mType = mode;
        if (1 == mType) {
            mTitle.setText(ResourceUtil.getString(R.string.e9));
            mClose.setVisibility(View.GONE);
            mExitGame.setVisibility(View.VISIBLE);
            mExitText1.setText(ResourceUtil.getString(R.string.eq));
            mExitText2.setText(ResourceUtil.getString(R.string.er));
            mIdCard.setVisibility(View.VISIBLE);
            mName.setVisibility(View.VISIBLE);
            mSubmit.setVisibility(View.VISIBLE);
            mSubmit.setText(ResourceUtil.getString(R.string.cf));
        } else if (2 == mType) {
            mTitle.setText(ResourceUtil.getString(R.string.cd));
            mClose.setVisibility(View.GONE);
            mExitGame.setVisibility(View.VISIBLE);
            mExitText1.setText(ResourceUtil.getString(R.string.d7));
            mExitText2.setText(ResourceUtil.getString(R.string.d8));
            // Mode 2 hides both inputs, the submit button and the close button, so the exit panel
            // is the only active control left.
            mIdCard.setVisibility(View.GONE);
            mName.setVisibility(View.GONE);
            mSubmit.setVisibility(View.GONE);
        } else {
            mTitle.setText(ResourceUtil.getString(R.string.e9));
            mClose.setVisibility(View.VISIBLE);
            mExitGame.setVisibility(View.GONE);
            mIdCard.setVisibility(View.VISIBLE);
            mName.setVisibility(View.VISIBLE);
            mSubmit.setVisibility(View.VISIBLE);
            mSubmit.setText(ResourceUtil.getString(R.string.c0));
        }
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss so the focused view still belongs to a live window when its
        // token is used to hide the soft keyboard. The exit panel path also goes through here.
        hideKeyboard();
        super.dismiss();
    }

    private void hideKeyboard() {
        try {
            InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is null when no view in the dialog has it, and then nothing is hidden.
            if (manager != null && getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.checkClickInterval()) return;
        int id = v.getId();
        // Close does not dismiss the dialog; it only notifies the callback, which must dismiss the
        // dialog if needed.
        if (id == R.id.gd) {
            if (mCallback != null) {
                mCallback.clickClose();
            }
        } else if (id == R.id.h2) {
            submit();
        } else if (id == R.id.gx) {
            // Dismiss runs first, so the keyboard is hidden and the dialog window is removed while
            // the Activity is still alive.
            dismiss();
            mActivity.finish();
        }
    }

    private void submit() {
        // Both inputs are trimmed, so entries made only of spaces count as empty. The checks run
        // in the order id card empty, name empty, id card format, and only the first failure is
        // shown as a toast.
        String idCard = mIdCard.getText().toString().trim();
        String name = mName.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            ToastHelper.showLong("身份证号不能为空");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            ToastHelper.showLong("姓名不能为空");
            return;
        }

        if (!IdCardValidator.isValid(idCard)) {
            ToastHelper.showLong("身份证号不合法");
            return;
        }

        // The loading dialog is shown before the request and hidden first thing in both callbacks.
        showLoading();
        Map<String, String> params = new HashMap<>();
        // The request carries the login token from XMUserSdk, the trimmed name and the id card.
        params.put("lt", XMUserSdk.getInstance().getLoginToken());
        params.put("name", name);
        params.put("IDcard", idCard);

        HttpRequest.post(ApiUrls.BIND_IDENTITY_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Stays empty when the body is not JSON, so fail then receives an empty string.
                // For any other code it carries the server's message field.
                String message = "";
                try {
                    hideLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    message = jsonObject.optString("message");
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        String data = jsonObject.optString("data");
                        if (mCallback != null) {
                            mCallback.susscess(data);
                        }
                        // Only nonzero modes broadcast the returned data as event code 5, the same
                        // event code GameTimeManager dispatches after a successful time report.
                        if (mType != 0) {
                            EventMessage eventMessage = new EventMessage();
                            eventMessage.setCode(5);
                            eventMessage.setData(data);
                            EventNotifier.getInstance().dispatchEvent(eventMessage);
                        }
                        return;
                    } else if ("-1001".equals(code) || "-1004".equals(code)) {
                        if (mCallback != null) {
                            mCallback.clickClose();
                        }
                        DialogHelper.showLoginInvalid(mActivity).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for any other code or when parsing throws, since both handled branches
                // return early.
                if (mCallback != null) {
                    mCallback.fail(message);
                }
            }

            @Override
            public void onFailure(String error) {
                // Transport failures pass the error text straight to fail.
                hideLoading();
                if (mCallback != null) {
                    mCallback.fail(error);
                }
            }
        });
    }

    private void showLoading() {
        if (mLoading == null) {
            mLoading = ToastDialogs.createNormal(mActivity);
        }
        // The isShowing check avoids a second show if submit runs again while a request is still
        // in flight.
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    private void hideLoading() {
        // The null check is needed because the loading dialog only exists after the first submit.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    /**
     * clickClose fires both for the close button and for an invalid-login reply. susscess gets the
     * data field as a string. fail gets the server message, an empty string, or the transport
     * error text.
     */
    public interface IdentityCallback {
        void clickClose();

        void susscess(String data);

        void fail(String message);
    }
}
