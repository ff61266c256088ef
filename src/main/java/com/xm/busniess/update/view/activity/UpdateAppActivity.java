package com.xm.busniess.update.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarelin.dfj.R;
import com.xm.business.app.base.BaseActivity;
import com.xm.business.app.update.manager.UpdateChecker;
import com.xm.business.app.update.manager.UpdateManager;
import com.xm.busniess.login.navigation.LoginNavigator;

/**
 * description : 检查更新界面，无需更新或跳过更新后进入登录页或游戏
 */
public class UpdateAppActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UpdateAppActivity.class));
        // The welcome screen closes, so back does not return to it.
        activity.finish();
        activity.overridePendingTransition(R.anim.k, R.anim.l);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        // The update dialogs attach to the top activity, so this screen stays open until the
        // listener says go on.
        UpdateChecker.getInstance().checkUpdate(this, new UpdateManager.Listener() {
            @Override
            public void onSkip() {
                // An update dialog owns the flow now; onConfirm follows only if the user skips it.
            }

            @Override
            public void onConfirm() {
                LoginNavigator.openLoginOrHome(UpdateAppActivity.this);
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
