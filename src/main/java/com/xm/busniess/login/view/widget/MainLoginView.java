/*
 * Shows four login entry buttons and runs each login path to the same end. A click first passes a
 * shared debounce. It then opens the phone-code dialog, starts third-party login with platform
 * code 2 or 3, or opens the one-key agreement dialog, which requests a visitor login from
 * XMUserSdk. Each success path calls finishLogin, which hides loading, launches the app screen and
 * finishes the host activity; failures hide loading and show a toast. Dialogs are created lazily
 * and reused. setupEntries must run before the buttons respond.
 */
package com.xm.busniess.login.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarelin.dfj.R;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.common.dialog.LoadingDialog;
import com.xm.business.common.dialog.ToastDialogs;
import com.xm.business.stat.EventReporter;
import com.xm.business.util.ActivityUtils;
import com.xm.business.util.ClickUtils;
import com.xm.business.util.ResourceUtil;
import com.xm.busniess.login.dialog.MobileLoginDialog;
import com.xm.busniess.login.dialog.AgreementDialog;
import com.xm.busniess.login.flow.ThirdLoginManager;
import com.xm.busniess.login.listener.LoginResultListener;
import com.xm.busniess.login.navigation.LoginNavigator;
import com.xm.busniess.thirdplatform.login.QQLogin;
import com.xm.busniess.thirdplatform.login.WeChatLogin;
import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.api.Callbacks;

/**
 * 主登录视图
 * 统一处理登录方式选择和弹窗显示逻辑
 */
public class MainLoginView extends RelativeLayout implements View.OnClickListener {


  /**
   * Set by casting the constructor context, so inflating this view with a non-Activity context
   * throws ClassCastException.
   */
  private Activity activity;

  private AgreementDialog oneKeyLoginDialog;
  private MobileLoginDialog mobileLoginDialog;

  // 4个登录入口按钮
  private LinearLayout mobileEntry;
  private LinearLayout wechatEntry;
  private LinearLayout qqEntry;
  private LinearLayout oneKeyEntry;


  // 加载对话框
  private LoadingDialog loadingDialog;
  /**
   * When true, both showLoading and hideLoading return at once and the loading dialog is left
   * untouched.
   */
  private boolean loadingSuppressed = false;

  public MainLoginView(Context context) {
    super(context);
    initView(context);
  }

  public MainLoginView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }


  private void initView(Context context) {
    activity = (Activity) context;
    inflate(context, R.layout.bh, this);
    mobileEntry = findViewById(R.id.hm);
    wechatEntry = findViewById(R.id.hn);
    qqEntry = findViewById(R.id.ho);
    oneKeyEntry = findViewById(R.id.hp);
  }


  /**
   * 设置登录方式入口
   * @param showOneKey 是否自动弹出一键登录
   */
  public void setupEntries(boolean showOneKey) {
    // 设置点击监听
    mobileEntry.setOnClickListener(this);
    wechatEntry.setOnClickListener(this);
    qqEntry.setOnClickListener(this);
    oneKeyEntry.setOnClickListener(this);

    // 仅在 showOneKey 为真且为默认用户时弹出一键登录
    if (showOneKey && XMUserSdk.getInstance().isDefaultUser()) {
      showOneKeyLogin();
    }
  }

  @Override
  public void onClick(View v) {
    // 防重复点击检查
    if (!ClickUtils.checkClickInterval()) {
      return;
    }

    int entryId = v.getId();
    if (entryId == R.id.hm) {
      showMobileLogin();
      trackEntryClick("1000003");
    } else if (entryId == R.id.hn) {
      // 2 and 3 are the platform codes that loginByPlatform checks against WeChatLogin and QQLogin
      // and then passes to ThirdLoginManager.
      loginByPlatform(2);
      trackEntryClick("1000001");
    } else if (entryId == R.id.ho) {
      loginByPlatform(3);
      trackEntryClick("1000002");
    } else if (entryId == R.id.hp) {
      showOneKeyLogin();
      // 一键登录的点击埋点在弹窗回调中上报
    }
  }




  /**
   * 显示一键登录弹窗
   */
  private void showOneKeyLogin() {
    // Returns quietly if the host activity is finishing or destroyed, so no dialog is attached to
    // a dying window.
    if (ActivityUtils.isFinishedOrDestroyed(activity)) {
      return;
    }
    if (oneKeyLoginDialog == null) {
      oneKeyLoginDialog = new AgreementDialog(activity);
    }
    // A repeated click while the dialog is visible neither shows it again nor reports a second
    // "show" event.
    if (!oneKeyLoginDialog.isShowing()) {
      oneKeyLoginDialog.showWithListener(new AgreementDialog.AgreementListener() {
        @Override
        public void onConfirm() {
          // Loading stays up until finishLogin or onError hides it.
          showLoading();

          XMUserSdk.getInstance().requestVisitorLogin(new Callbacks.StateCallback() {
            @Override
            public void onStateChanged(boolean isAuthenticated) {
              // An unauthenticated state is passed to onError with a null code and message, so the
              // user sees the R.string.f5 fallback text.
              if (!isAuthenticated) {
                onError(null, null);
                return;
              }
              ToastHelper.showResource(R.string.cn, 0);
              finishLogin();
            }

            @Override
            public void onError(String code, String msg) {
              hideLoading();
              String errMsg = TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.f5) : msg;
              ToastHelper.showLong(errMsg);
            }
          });

          // The click event is reported as soon as the request is sent, whatever its outcome.
          trackEvent("1000004", "1", "click");
        }
      });

      // 一键登录弹窗展示埋点
      trackEvent(
              "1000004",
              "null",
              "show"
      );
    }
  }


  /**
   * 显示手机号快登弹窗
   */
  private void showMobileLogin() {
    if (ActivityUtils.isFinishedOrDestroyed(activity)) {
      return;
    }

    if (mobileLoginDialog == null) {
      mobileLoginDialog = new MobileLoginDialog(activity);
    }
    if (!mobileLoginDialog.isShowing()) {
      // Close and success both dismiss the dialog; success then leaves the page through
      // finishLogin. showSmCaptcha does nothing here.
      mobileLoginDialog.showMobileLogin("login", new MobileLoginView.MobileLoginListener() {
        @Override
        public void clickClose() {
          if (mobileLoginDialog != null) {
            mobileLoginDialog.dismiss();
          }
        }

        @Override
        public void showSmCaptcha() {
        }

        @Override
        public void susscess() {
          if (mobileLoginDialog != null) {
            mobileLoginDialog.dismiss();
          }
          finishLogin();
        }
      });
    }
  }


  /**
   * 第三方登录
   */
  private void loginByPlatform(int platform) {
    // Loading is shown first and hidden again on each early return below, so an unavailable
    // platform does not leave it on screen.
    showLoading();

    // 检查第三方平台是否可用
    if (platform == 2) {
      if (!WeChatLogin.getInstance().isAppInstalled()) {
        hideLoading();
        ToastHelper.showResource(R.string.dk, 0);
        return;
      }
    } else if (platform == 3) {
      if (!QQLogin.getInstance().isSsoSupported(activity)) {
        hideLoading();
        ToastHelper.showResource(R.string.dj, 0);
        return;
      }
    }

    // The shared onLoginResultListener receives the result; on success, loading is hidden inside
    // finishLogin.
    ThirdLoginManager.getInstance().login(activity, platform, onLoginResultListener);
  }

  private LoginResultListener onLoginResultListener = new LoginResultListener() {
    @Override
    public void onSuccess() {
      ToastHelper.showResource(R.string.cn, 0);
      finishLogin();
    }
    @Override
    public void onFailure(String msg) {
      // Loading is hidden on every failure, but an empty message fails with no toast.
      hideLoading();
      if (!TextUtils.isEmpty(msg)) {
        ToastHelper.showLong(msg);
      }
    }
  };

  /**
   * 上报登录入口的点击埋点
   */
  private void trackEntryClick(String loginAction) {
    // Sends "null" as a literal string for the action id, the same value the one-key "show" event
    // uses.
    trackEvent(loginAction, "null", "click");
  }

  private void trackEvent(String action, String actionId, String type) {
    EventReporter.report(action,"entry", "login", actionId, type);
  }

  /**
   * 登录成功后统一跳转
   */
  private void finishLogin() {
    hideLoading();
    // The app screen is started before the host activity finishes, so the next screen is already
    // queued when the login page closes.
    LoginNavigator.launchApp(activity);
    activity.finish();
  }

  /**
   * 显示加载对话框
   */
  private void showLoading() {
    if (loadingSuppressed) {
      return;
    }
    
    if (loadingDialog == null) {
      // Created on first use and reused for every later show.
      loadingDialog = ToastDialogs.createNormal(activity);
    }
    loadingDialog.show();
  }

  
  /**
   * 隐藏加载对话框
   */
  private void hideLoading() {
    if (loadingSuppressed) {
      return;
    }
    
    // Does nothing if the dialog was never created or is already dismissed, so several failure
    // paths can call it in a row.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }


}
