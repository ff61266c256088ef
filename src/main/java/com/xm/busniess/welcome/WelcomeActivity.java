/*
 * Launch screen that decides where the app goes next. If ActivityStack already holds AppActivity,
 * it closes at once. Otherwise it tracks the session, starts delayed startup, runs the privacy
 * flow and arms a one-second fallback, and both of the last two call goToNextPage. A pending
 * permission request blocks navigation until onRequestPermissionsResult clears it and navigates
 * itself.
 */
package com.xm.busniess.welcome;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.drarelin.dfj.R;
import com.xm.business.app.base.BaseActivity;
import com.xm.business.common.permission.PermissionUtils;
import com.xm.business.util.ThreadUtils;
import com.xm.busniess.login.navigation.LoginNavigator;
import com.xm.busniess.polling.config.VerifyCodeSwitch;
import com.xm.busniess.privacy.PrivacyPolicy;
import com.xm.busniess.update.view.activity.UpdateAppActivity;
import com.xm.busniess.welcome.startup.DelayedStartup;
import com.xm.common.app.AppActivityChecker;
import com.xm.sdk.XmSdk;
import com.xm.xmcommon.business.location.LocationManager;
import com.xm.xmcommon.business.session.SessionTracker;

/**
 * description : 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish keeps the layout, session tracking and timers from starting
        // on a screen that is already closing.
        if (AppActivityChecker.isAppActivity()) {
            finish();
            return;
        }
        setContentView(R.layout.a8);
        SessionTracker.getInstance().track(savedInstanceState);
        DelayedStartup.start(this);
        // Two routes lead to navigation: the gate callback and a 1-second fallback.
        // goToNextPage ensures only the first one that is allowed takes effect.
        PrivacyPolicy.start(this, new PrivacyPolicy.PrivacyCallback() {
            @Override
            public void onComplete() {
                goToNextPage();
            }
        });
        // Posted with this screen as its token, so onDestroy can remove it.
        ThreadUtils.getMainHandler().postAtTime(new Runnable() {
            @Override
            public void run() {
                goToNextPage();
            }
        }, this, SystemClock.uptimeMillis() + 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadUtils.getMainHandler().removeCallbacksAndMessages(this);
    }


    private boolean hasNavigated;

    /**
     * 跳转到下一页面，权限弹窗显示时不跳转，且只跳转一次
     */
    private void goToNextPage() {
        // This check returns without setting hasNavigated, so a rejected call can be retried. If
        // the one-shot fallback fires while a permission dialog is open, navigation then depends
        // on the privacy callback or the permission result.
        if (PrivacyPolicy.permissionPending) return;
        if (hasNavigated) return;
        hasNavigated = true;
        // The destination is chosen once, at the moment of navigation, from the switch's current
        // value.
        if (VerifyCodeSwitch.isEnabled()) {
            LoginNavigator.openLoginOrHome(this);
        } else {
            UpdateAppActivity.start(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1000) {
            if (permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // The loop stops at the first READ_PHONE_STATE entry, and XmSdk starts only if
                    // that entry was granted; with no such entry nothing starts.
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            XmSdk.getInstance().start();
                        }
                        break;
                    }
                }
            }
            // The flag must be cleared before goToNextPage, or that call would return without
            // navigating.
            PrivacyPolicy.permissionPending = false;
            if (PermissionUtils.allGranted(grantResults)) {
                LocationManager.getInstance().requestLocation(WelcomeActivity.this);
            }
            // Navigation runs whether the permissions were granted or denied.
            goToNextPage();
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
