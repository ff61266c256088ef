/*
 * Handles login by phone number and SMS code, or binding a phone to the current account, inside a
 * dialog. submitPhone sends the code. In the "login" scene a default user first has
 * checkMobileExists choose between a "bind" and a "login" code, which sets needBind. submitLogin
 * then calls bindMobile or loginWithSmsCode. Results end in onLoginSuccess, which calls the
 * listener or finishes the activity, or in handleLoginError, which may show a captcha (type "20")
 * or a re-registration dialog (type "96"). Text watchers keep phoneValid and codeValid up to date.
 */
package com.xm.busniess.login.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.ishumei.smantifraud.SmAntiFraud;
import com.drarelin.dfj.R;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.common.dialog.DialogHelper;
import com.xm.business.common.dialog.LoadingDialog;
import com.xm.business.common.dialog.ToastDialogs;
import com.xm.business.util.ClickUtils;
import com.xm.business.util.DensityUtils;
import com.xm.business.util.ResourceUtil;
import com.xm.business.util.ScreenUtil;
import com.xm.busniess.login.request.LoginRequester;
import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.api.Callbacks;

/**
 * 手机快登视图
 * 负责手机验证码登录/绑定的UI展示、事件交互和数据请求
 */
public class MobileLoginView extends LinearLayout implements View.OnClickListener {

  // ==================== 常量定义 ====================
  private final int typeSendCode = 1;
  /**
   * These three types only choose the loading message in showLoading; typeSendCode gives an empty
   * message.
   */
  private final int typeLogin = 2;
  private final int typeBind = 3;

  // ==================== UI组件 ====================
  private EditText phoneInput;
  private EditText codeInput;
  private TextView sendCodeButton;
  private TextView loginButton;
  private TextView titleView;
  private ImageView closeButton;
  private RelativeLayout captchaContainer;

  // ==================== Captcha组件 ====================
  private SmCaptchaWebView captchaView;

  // ==================== 工具类 ====================
  private LoadingDialog loadingDialog;
  private CodeCountDownTimer countDownTimer;

  // ==================== 数据模型 ====================
  private LoginRequester loginModel;

  // ==================== 宿主Activity ====================
  private Activity activity;

  // ==================== 状态变量 ====================
  private boolean phoneValid;
  private boolean codeValid;
  /**
   * Overwritten by each captcha result, so a later failed attempt clears an earlier pass.
   */
  private boolean captchaPassed;
  private boolean needBind;

  /**
   * Holds the last non-empty token from a passed captcha. It stays null until then, and
   * loginWithSmsCode passes that null along.
   */
  private String captchaToken;
  /**
   * Each constructor sets it to "login". setScene treats anything but "bind" as login, while
   * submitPhone and submitLogin treat anything but "login" as bind.
   */
  private String scene;
  /**
   * "0" is sent with the login until the code 96 flow changes it to "1".
   */
  private String reRegisterConfirm = String.valueOf(0);

  /**
   * Optional. When it is null, a success finishes the host activity, and close and captcha notices
   * are dropped.
   */
  private MobileLoginListener listener;

  // ==================== 构造方法 ====================
  public MobileLoginView(Context context) {
    super(context);
    scene = "login";
    initView(context);
  }

  public MobileLoginView(Context context, AttributeSet attrs) {
    super(context, attrs);
    scene = "login";
    initView(context);
  }

  public MobileLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    scene = "login";
    initView(context);
  }

  // ==================== 公共方法 ====================

  /**
   * 设置监听器
   */
  public void setMobileLoginListener(MobileLoginListener listener) {
    this.listener = listener;
  }

  /**
   * 初始化视图
   */
  private void initView(Context context) {
    // Cast directly, so the view must be inflated with an Activity context.
    activity = (Activity) context;
    inflate(context, R.layout.cf, this);
    findViews();
    initModel();
  }

  /**
   * 查找视图组件
   */
  private void findViews() {
    titleView = findViewById(R.id.gp);
    closeButton = findViewById(R.id.gd);
    sendCodeButton = findViewById(R.id.jc);
    phoneInput = findViewById(R.id.jb);
    codeInput = findViewById(R.id.jd);
    loginButton = findViewById(R.id.jf);
    captchaContainer = findViewById(R.id.je);
  }

  /**
   * 设置场景模式
   * @param scene 场景："login" 或 "bind"
   */
  public void setScene(String scene) {
    this.scene = scene;
    if (TextUtils.equals("bind", this.scene)) {
      titleView.setText(ResourceUtil.getString(R.string.d9));
      loginButton.setText(ResourceUtil.getString(R.string.bs));
    } else {
      titleView.setText(ResourceUtil.getString(R.string.d_));
      loginButton.setText(ResourceUtil.getString(R.string.bt));
    }
  }

  /**
   * 设置验证码（内部使用）
   */
  private void setupCaptcha() {
    int screenWidth = ScreenUtil.getScreenWidth(activity);
    // Example: on a 1080 px wide screen where dp2px(102) returns 306, width is 774 and height is
    // (int)(774 / 300 * 210) = 541, which keeps a 300:210 shape.
    int width = screenWidth - DensityUtils.dp2px(102);
    double d = width;
    int height = (int) (d / 300 * 210);

    captchaView = new SmCaptchaWebView(activity);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
    captchaView.setLayoutParams(layoutParams);

    // A hidden overlay the same size as the captcha, shown when loading fails; tapping it hides
    // the overlay and reloads the captcha.
    TextView network = new TextView(activity);
    network.setText(activity.getString(R.string.eo));
    network.setWidth(width);
    network.setHeight(height);
    network.setTextSize(15);
    network.setGravity(Gravity.CENTER);
    network.setVisibility(View.GONE);
    network.setBackgroundColor(activity.getResources().getColor(R.color.b2));
    network.setTextColor(activity.getResources().getColor(R.color.b3));

    network.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        network.setVisibility(GONE);
        captchaView.reloadCaptcha();
      }
    });

    SmCaptchaWebView.ResultListener callback = new SmCaptchaWebView.ResultListener() {
      @Override
      public void onReady() {
        // Hides the error overlay once the captcha has loaded again after a reload.
        if (network.getVisibility() == VISIBLE) {
          network.setVisibility(GONE);
        }
      }

      @Override
      public void onError(int errorCode) {
        network.setVisibility(VISIBLE);
      }

      @Override
      public void onSuccess(CharSequence token, boolean success) {
        captchaPassed = success;
        // An empty token keeps the previous captchaToken, even though captchaPassed still follows
        // success.
        if (success && !TextUtils.isEmpty(token)) {
          captchaToken = token.toString();
        }
      }
    };

    SmCaptchaWebView.SmOption option = new SmCaptchaWebView.SmOption();
    option.setOrganization(activity.getString(R.string.ei));
    option.setAppId(activity.getPackageName());
    String deviceId = SmAntiFraud.getDeviceId();
    option.setDeviceId(deviceId);
    captchaView.initWithOption(option, callback);

    // The container is emptied first so that rebuilding does not stack a second captcha; the
    // overlay is added last so that it draws above the web view.
    captchaContainer.removeAllViews();
    captchaContainer.addView(captchaView);
    captchaContainer.addView(network);
  }

  /**
   * 初始化模型和监听器
   */
  private void initModel() {
    loginModel = new LoginRequester();
    setupListeners();
  }

  /**
   * 设置事件监听器
   */
  private void setupListeners() {
    closeButton.setOnClickListener(this);
    sendCodeButton.setOnClickListener(this);
    loginButton.setOnClickListener(this);

    phoneInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s == null) {
          return;
        }

        // Eleven or more characters count as valid here, but submitPhone and submitLogin reject
        // anything over 11, so only exactly 11 passes both checks.
        if (s.length() >= 11) {
          phoneValid = true;
          sendCodeButton.setTextColor(ResourceUtil.getColor(R.color.af));
        } else {
          phoneValid = false;
          sendCodeButton.setTextColor(ResourceUtil.getColor(R.color.ad));
        }
      }
    });

    codeInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s == null) {
          return;
        }

        // submitLogin accepts only a code of exactly 4 characters.
        if (s.length() == 4) {
          codeValid = true;
        } else {
          codeValid = false;
        }
      }
    });
  }

  // ==================== 事件处理 ====================

  @Override
  public void onClick(View v) {
    // 防重复点击检查
    if (!ClickUtils.checkClickInterval()) {
      return;
    }

    int id = v.getId();
    if (id == R.id.gd) {
      if (listener != null) {
        listener.clickClose();
      }
    } else if (id == R.id.jc) {
      submitPhone();
    } else if (id == R.id.jf) {
      submitLogin();
    }
  }

  private void submitPhone() {
    if (phoneValid) {
      final String phone = phoneInput.getText().toString();

      // phoneValid already ensures at least 11 characters, so this check leaves exactly 11.
      if (phone.length() > 11) {
        ToastHelper.showLongResource(R.string.dr);
        return;
      }

      showLoading(typeSendCode);

      // In the login scene, only a default user has the number checked first. A non-default user
      // gets a "login" code directly, and any other scene sends a bind code.
      if (TextUtils.equals("login", scene)) {
        if (XMUserSdk.getInstance().isDefaultUser()) {
          checkPhone(activity, phone);
        } else {
          sendCode(phone, scene);
        }
      } else {  // bind
        sendCode(phone, scene);
      }
    } else {
      ToastHelper.showLongResource(R.string.dr);
    }
  }

  private void checkPhone(final Activity activity, final String phone) {
    // onSuccess marks the number for binding and asks for a "bind" code. onCancel clears needBind
    // and asks for a "login" code. onError only hides loading and shows a toast.
    loginModel.checkMobileExists(phone, new Callbacks.StatusCallback() {
      @Override
      public void onSuccess() {
        // needBind set here routes the later submit through bindMobile instead of
        // loginWithSmsCode.
        needBind = true;
        sendCode(phone, "bind");
      }

      @Override
      public void onError(String errorMsg, String errorDetail) {
        hideLoading();
        if (!TextUtils.isEmpty(errorMsg)) {
          ToastHelper.showLong(errorMsg);
        }
      }

      @Override
      public void onCancel() {
        needBind = false;
        sendCode(phone, "login");
      }
    });
  }

  private void sendCode(String phone, final String scene) {
    loginModel.sendSmsCode(phone, scene, new Callbacks.TokenCallback() {
      @Override
      public void onSuccess(String message) {
        hideLoading();
        if (!TextUtils.isEmpty(message)) {
          ToastHelper.showLong(message);
        }
        // The button stays disabled during the 60000 ms countdown, which ticks every 1000 ms,
        // until CodeCountDownTimer.onFinish enables it again.
        sendCodeButton.setEnabled(false);
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        countDownTimer.start();
      }

      @Override
      public void onFailure(String message) {
        hideLoading();
        if (!TextUtils.isEmpty(message)) {
          ToastHelper.showLong(message);
        }
      }
    });
  }

  private void submitLogin() {
    final String phone = phoneInput.getText().toString();

    // Uses the same phone rule as sending, phoneValid plus at most 11 characters, so only exactly
    // 11 characters pass.
    if (!phoneValid || phone.length() > 11) {
      ToastHelper.showLongResource(R.string.dr);
      return;
    }

    if (!codeValid) {
      ToastHelper.showLongResource(R.string.ds);
      return;
    }

    ScreenUtil.hideSoftInput(activity);
    final String code = codeInput.getText().toString();

    if (TextUtils.equals("login", scene)) {
      // needBind, set by checkPhone, overrides the login scene and sends the request through
      // bindMobile with the login loading message.
      if (needBind) {
        bindMobile(typeLogin, phone, code);
      } else {
        // Once a "20" error has shown the captcha, login waits for a passed captcha, and its token
        // goes out with the request.
        if (captchaContainer.getVisibility() == VISIBLE) {
          if (captchaPassed) {
            loginWithSmsCode(phone, code);
          } else {
            ToastHelper.showLongResource(R.string.bp);
          }
        } else {
          loginWithSmsCode(phone, code);
          // Loading is shown after the request is sent, the same order bindMobile uses.
          showLoading(typeLogin);
        }
      }
    } else {  // bind
      bindMobile(typeBind, phone, code);
    }
  }

  private void bindMobile(final int type, String phone, final String code) {
    loginModel.bindMobile(activity, phone, code, new Callbacks.ResultCallback() {

      @Override
      public void onSuccess() {
        onLoginSuccess();
      }

      @Override
      public void onError(String errorType, String errorMsg) {
        handleLoginError(errorType, errorMsg);
      }
    });

    showLoading(type);
  }

  private void loginWithSmsCode(String phone, String code) {
    // reRegisterConfirm stays "0" until a "96" dialog is cancelled; from then on every request
    // from this view sends "1".
    loginModel.loginWithSmsCode(phone, code, captchaToken, reRegisterConfirm, new Callbacks.CompleteCallback() {
      @Override
      public void onSuccess() {
        onLoginSuccess();
      }

      @Override
      public void onError(String errorType, String errorMsg) {
        handleLoginError(errorType, errorMsg);
      }
    });
  }

  /**
   * 处理登录成功
   */
  private void onLoginSuccess() {
    hideLoading();
    // The scene only picks the toast text, so a needBind login in the login scene still shows the
    // login message.
    if (TextUtils.equals("login", scene)) {
      ToastHelper.showResource(R.string.cn, Toast.LENGTH_SHORT);
    } else {
      ToastHelper.showResource(R.string.bl, Toast.LENGTH_SHORT);
    }

    if (listener != null) {
      listener.susscess();
    } else {
      activity.finish();
    }
  }

  /**
   * 处理登录错误
   *
   * @param errorType 错误类型
   * @param errorMsg 错误信息
   */
  private void handleLoginError(String errorType, String errorMsg) {
    hideLoading();

    // Type "20" asks for a captcha. The listener is told, the captcha is built once, and the
    // container is shown. Clearing the code also resets codeValid through the watcher.
    if ("20".equals(errorType)) {
      if (listener != null) {
        listener.showSmCaptcha();
      }

      if (captchaView == null) {
        setupCaptcha();
      }

      captchaContainer.setVisibility(VISIBLE);
      codeInput.setText("");

    } else if ("96".equals(errorType)) {
      // The dialog shows the server's errorMsg, and its onConfirm callback is empty.
      DialogHelper.showConfirmWithoutCancel(activity, errorMsg,
          new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
              // Cancelling the code 96 dialog retries the same login with reRegisterConfirm "1".
              reRegisterConfirm = "1";
              submitLogin();
            }
          })
          .show();

    } else {
      if (!TextUtils.isEmpty(errorMsg)) {
        ToastHelper.showLong(errorMsg);
      }
      // Other errors clear the code field, which resets codeValid, so the user must type the code
      // again.
      codeInput.setText("");
    }
  }

  // ==================== 辅助方法 ====================

  /**
   * 显示Loading
   *
   * @param flag 标志类型
   */
  private void showLoading(int flag) {
    // Both loading helpers return once the host activity is finishing or destroyed, so a late
    // network callback does not touch a closed window.
    if (isActivityGone()) {
      return;
    }

    if (loadingDialog == null) {
      loadingDialog = ToastDialogs.createNormal(activity);
    }

    if (flag == typeLogin) {
      loadingDialog.setMessage(activity.getString(R.string.cp));
    } else if (flag == typeBind) {
      loadingDialog.setMessage(activity.getString(R.string.bm));
    } else {
      loadingDialog.setMessage("");
    }
    loadingDialog.show();
  }

  /**
   * 隐藏Loading
   */
  private void hideLoading() {
    if (isActivityGone()) {
      return;
    }

    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * 判断Activity是否已销毁
   */
  private boolean isActivityGone() {
    // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
    return activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
  }

  // ==================== 接口定义 ====================

  /**
   * 手机验证码登录监听器
   */
  public interface MobileLoginListener {
    /**
     * susscess is called after a login or bind succeeds, clickClose when the close button is
     * pressed, and showSmCaptcha when a "20" error shows the captcha.
     */
    void susscess();

    void clickClose();

    void showSmCaptcha();
  }

  // ==================== 内部类 ====================

  /**
   * 验证码倒计时
   */
  class CodeCountDownTimer extends CountDownTimer {

    // 在onTick显示：剩余的秒数 + unit
    String unit = "s";

    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      // Puts back the send-code text and enables the button so that another code can be requested.
      sendCodeButton.setText(activity.getString(R.string.ca));
      sendCodeButton.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Integer division rounds down; for example, 59500 ms left shows "59s".
      long seconds = millisUntilFinished / 1000;
      sendCodeButton.setText(seconds + unit);
    }
  }
}
