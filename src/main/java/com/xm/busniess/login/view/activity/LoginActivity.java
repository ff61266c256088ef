/*
 * Hosts the login screen. onCreate inflates the layout and passes the "login_from" extra to
 * MainLoginView, which uses it to decide whether to pop the one-key dialog at once. start() always
 * sends entry 1 with FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing LoginActivity in
 * the task are cleared. Back key handling is taken over only when this is the last activity in
 * ActivityStack.
 */
package com.xm.busniess.login.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.drarelin.dfj.R;
import com.xm.business.activity.ActivityStack;
import com.xm.business.app.base.BaseActivity;
import com.xm.busniess.login.view.widget.MainLoginView;

/**
 * 登录页 Activity
 * 职责：承载登录视图，管理页面生命周期
 */
public class LoginActivity extends BaseActivity {
  // ==================== 静态常量 ====================
  private static final String KEY_LOGIN_ENTRY = "login_from";

  // ==================== 视图组件 ====================
  private MainLoginView loginView;

  // ==================== 数据字段 ====================
  /**
   * 登录来源
   */
  private int loginFrom = 0;

  // ==================== 静态方法 ====================

  /**
   * 启动登录页
   *
   * @param activity 源Activity
   */
  public static void start(Activity activity) {
    Intent intent = new Intent(activity, LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Entry 1 is the only value for which initView asks MainLoginView to pop the one-key login
    // dialog automatically.
    intent.putExtra(KEY_LOGIN_ENTRY, 1);
    activity.startActivity(intent);
  }

  // ==================== 生命周期方法 ====================
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a3);
    initView();
  }


  // ==================== 私有方法 ====================

  /**
   * 初始化数据和视图
   */
  private void initView() {
    loginView = findViewById(R.id.eb);
    // A missing extra gives 0, for example after launchLogin with a null Bundle, and then no
    // dialog pops on its own.
    loginFrom = getIntent().getIntExtra(KEY_LOGIN_ENTRY, 0);

    // 设置登录方式选择视图
    loginView.setupEntries(loginFrom == 1);
  }

  // ==================== 事件处理 ====================

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // 判断是否是最后一个 Activity
      if (ActivityStack.isSingleActivity()) {
        // 是最后一个，处理自定义返回逻辑
        handleBackPress();
        // Returning false here skips super.onKeyUp, so the base class back handling does not run
        // when this is the last activity; in every other case the default handling below applies.
        return false;  // 拦截事件，不调用 super
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * 禁用滑动返回
   */
  @Override
  protected boolean isSwipeBackEnabled() {
    // Swipe-back is off, so this page can only be left through the back key path above or a
    // navigation call.
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
