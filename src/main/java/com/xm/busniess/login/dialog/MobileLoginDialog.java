/*
 * Full-height, non-cancelable dialog that hosts a MobileLoginView. showMobileLogin passes the
 * scene and the listener to that view and then shows the dialog. Dismissal is overridden so that
 * the soft keyboard closes together with the dialog.
 */
package com.xm.busniess.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.drarelin.dfj.R;
import com.xm.business.util.DensityUtils;
import com.xm.business.util.ScreenUtil;
import com.xm.busniess.login.view.widget.MobileLoginView;

public class MobileLoginDialog extends Dialog {

    private Activity activity;
    private MobileLoginView loginView;

    public MobileLoginDialog(Context context) {
        super(context, R.style.h7);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity, because it is cast here and later used to reach the
        // input method service.
        activity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.by, null);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getScreenWidth(activity) - DensityUtils.dp2px(60);
        // The width is the screen width minus 60dp, while the height fills the window.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The layout must contain a MobileLoginView with this id, or showMobileLogin fails on a
        // null view.
        loginView = findViewById(R.id.id);

    }

    /**
     * Any exception, including one from the view setters, is printed and the dialog stays hidden.
     */
    public void showMobileLogin(String scene, MobileLoginView.MobileLoginListener listener) {
        try {
            loginView.setScene(scene);
            loginView.setMobileLoginListener(listener);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the focused view and its window token
        // still exist.
        hideKeyboard();
        super.dismiss();
    }

    private void hideKeyboard() {
        try {
            InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, no keyboard is open for this window, so nothing is hidden.
            if (systemService != null && getCurrentFocus() != null) {
                systemService.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
