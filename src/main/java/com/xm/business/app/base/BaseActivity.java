/*
 * Base activity that prepares the window before the layout is built: translucent status bar, and
 * cutout or fullscreen mode. It forces the default font scale on resources and plays slide
 * transitions on start and finish. It reports page resume and pause under a page id and keeps
 * ActivityStack in sync from onCreate and onDestroy. It closes itself when launched in
 * multi-window mode and hands one pending permission result to PermissionManager. Swipe-back
 * wrapping of the layout comes from the parent class.
 */
package com.xm.business.app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.xm.business.R;
import com.xm.business.activity.ActivityStack;
import com.xm.business.activity.StatusBarHelper;
import com.xm.business.app.config.ActivityPageIds;
import com.xm.business.common.permission.PermissionCallback;
import com.xm.business.common.permission.PermissionManager;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.util.LaunchChecker;
import com.xm.business.util.ScreenUtil;
import com.xm.business.util.StringUtil;
import com.xm.sdk.PageTracker;

/**
 * Activity基类
 */
public class BaseActivity extends SwipeBackBySystemActivity {

    /**
     * 当前Activity
     */
    protected Activity currentActivity;

    /**
     * 用来检测再次点击返回键事件
     */
    private long lastBackPressTime;

    /**
     * Set by setPermissionCallback before a request. The next onRequestPermissionsResult consumes
     * and clears it, so each callback receives at most one result.
     */
    private PermissionCallback permissionCallback;

    /**
     * Status bar, cutout and fullscreen attributes are written to the window before
     * super.onCreate, and so before any content view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置透明状态栏
        if (isTranslucentStatusBar()) {
            StatusBarHelper.setTranslucentStatus(this, true);//启用透明状态栏
        }
        // 设置缺口屏幕显示模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android 9 (P) and up, content is laid out into the display cutout on the short
            // edges. Older versions get the fullscreen flag instead.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        }

        super.onCreate(savedInstanceState);
        currentActivity = this;

        //检测分屏
        checkMultiWindow();

        // ActivityStack.push runs even when checkMultiWindow has just called finish; onDestroy
        // removes the page again.
        ActivityStack.push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause both use getPageName, so one screen is reported under the same name for
        // both.
        PageTracker.onPageResume(getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPagePause(getPageName());
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applied after every startActivity from these pages: the new page slides in from the
        // right while this one leaves to the left. finish plays the reverse.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    /**
     * Runs on every resources lookup. If the system font scale is not 1, for example 1.3, the
     * shared Resources is updated with a default Configuration. Later calls then see 1 and skip
     * the update. On any exception, super.getResources() is returned without changes.
     */
    @Override
    public Resources getResources() {// 系统字体调大调小情况下，优先使用默认大小
        try {
            Resources resources = super.getResources();
            if (resources.getConfiguration().fontScale != 1) {//非默认值
                Configuration configuration = new Configuration();
                configuration.setToDefaults();//设置默认
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return resources;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grantResults only when a callback is registered. requestCode and the permission
        // names are not checked, so whichever request finishes next gets this callback.
        if (this.permissionCallback != null) {
            PermissionManager.getInstance().onRequestPermissionsResult(grantResults, permissionCallback);
            this.permissionCallback = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isImmersiveMode returns true in this class, so base pages call setFullScreen(false) each
        // time the window gains focus, and nothing happens on losing focus. Subclasses returning
        // false call setFullScreen(true) on every focus change.
        if (isImmersiveMode() && hasFocus) {
            ScreenUtil.setFullScreen(this, false);
        } else if (!isImmersiveMode()) {    // 非沉浸模式显示状态栏
            ScreenUtil.setFullScreen(this, true);
        }
    }

    /**
     * 用来获取当前界面的pageId，为空时返回other
     */
    protected String getPageName() {
        // The lookup uses the simple class name, so two activities with the same simple name in
        // different packages share a page id.
        String pageName = ActivityPageIds.getPageId(this, this.getClass().getSimpleName());
        return StringUtil.isEmptyOrNull(pageName) ? "other" : pageName;
    }

    protected void handleBackPress() {
        // The first press, or any press more than 2000 ms after the last, only shows the exit hint
        // and records the time. A second press within 2 s moves the whole task to the background.
        // For example, presses at t=0 and t=1500 ms send the app back. If moveTaskToBack returns
        // false, the process is ended with System.exit(0).
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastHelper.showLongResource(R.string.exit_app);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            boolean result = moveTaskToBack(true);//使程序进入后台运行
            if (!result) System.exit(0);
        }
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * 检测分屏
     */
    private boolean checkMultiWindow() {
        // Multi-window mode exists only from Android 7 (N). In it the page shows a toast that
        // split screen is unsupported, finishes, and runs LaunchChecker.check 1 s later through a
        // Handler on the calling thread's looper. Returns true only in that case; onCreate does
        // not use the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            try {
                ToastHelper.showLong("该应用不支持分屏");
                finish();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LaunchChecker.check();
                    }
                }, 1 * 1000);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 是否进入沉浸模式
     *
     * @return true:沉浸模式；false:顶部显示状态栏
     */
    public boolean isImmersiveMode() {
        // Always true here; a subclass overrides it with false to keep the status bar shown.
        return true;
    }
}
