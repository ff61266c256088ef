/*
 * Routes the user between the login screen and the main app screen. openLoginOrHome reads the
 * login state from XMUserSdk, starts either the app screen or LoginActivity, and then finishes the
 * caller. launchLoginFrom wraps an entry code under "login_from", the key LoginActivity reads. The
 * two launch helpers apply the R.anim.k/R.anim.l transition only when given an Activity. Otherwise
 * they add FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
 * non-Activity context.
 */
package com.xm.busniess.login.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarelin.dfj.R;
import com.xm.busniess.login.view.activity.LoginActivity;
import com.xm.xmuser.XMUserSdk;

import org.cocos2dx.javascript.AppActivity;

/**
 * 登录导航工具类
 * 负责解决"登录成功后跳转到哪里"的问题
 */
public class LoginNavigator {
  /**
   * 打开登录页或应用主界面
   *
   * @param activity 当前活动
   */
  public static void openLoginOrHome(Activity activity) {
    XMUserSdk userManager = XMUserSdk.getInstance();

    // A logged-in default user is still sent to the login page, so only a logged-in non-default
    // user skips it.
    if (userManager.isLoggedIn() && !userManager.isDefaultUser()) {
      // 已登录且非默认用户，直接进入应用
      launchApp(activity);
    } else {
      // 未登录或为默认用户，跳转到登录页
      LoginActivity.start(activity);
    }
    
    // The caller is finished on both branches, so it leaves the back stack whichever screen opens.
    // The transition override comes right after finish so that it applies to this switch.
    activity.finish();
    activity.overridePendingTransition(R.anim.k, R.anim.l);
  }

  /**
   * 从指定入口启动登录页
   *
   * @param context 上下文
   * @param entry 登录入口类型
   */
  public static void launchLoginFrom(Context context, int entry) {
    Bundle bundle = new Bundle();
    bundle.putInt("login_from", entry);
    launchLogin(context, bundle);
  }

  /**
   * 启动登录页
   *
   * @param context 上下文
   * @param params  参数
   */
  public static void launchLogin(Context context, Bundle params) {
    Intent intent = new Intent(context, LoginActivity.class);
    // A null Bundle still opens the login page, just without extras, so LoginActivity falls back
    // to entry 0.
    if (params != null) {
      intent.putExtras(params);
    }

    if (context instanceof Activity) {
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(R.anim.k, R.anim.l);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  /**
   * 启动应用主界面
   *
   * @param context 上下文
   */
  public static void launchApp(Context context) {
    Intent intent = new Intent(context, AppActivity.class);

    if (context instanceof Activity) {
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(R.anim.k, R.anim.l);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
