/*
 * Coordinates three login helpers (CmccLoginHelper, AuthInitializer, UnicomLoginHelper) and
 * funnels their results into the one MultiResultCallback given to setCallback. Credentials live in
 * public static fields that must be filled before start, which builds each helper from them and
 * this instance's token. Every helper reports through internalCallback, which forwards to
 * notifySuccess, notifyFailure or notifySwitchLogin. Those methods clear the static busy flag,
 * call the outer callback if one is set, and log through EventReporter. The constructor also
 * registers with EventBroadcaster, so a broadcast event of type 1 takes the same switch-login
 * path.
 */
package com.sh.sdk.shareinstall.events;

import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.sh.sdk.shareinstall.callback.DoneErrorCallback;
import com.sh.sdk.shareinstall.callback.MultiResultCallback;
import com.sh.sdk.shareinstall.config.ShareConfig;
import com.sh.sdk.shareinstall.model.AuthConfig;
import com.sh.sdk.shareinstall.config.ConfigParams;
import com.sh.sdk.shareinstall.data.NotifyEvent;
import com.sh.sdk.shareinstall.helper.AuthInitializer;
import com.sh.sdk.shareinstall.helper.EventReporter;
import com.sh.sdk.shareinstall.helper.CmccLoginHelper;
import com.sh.sdk.shareinstall.helper.UnicomLoginHelper;

import java.util.Observable;
import java.util.Observer;

public class LaunchController implements Observer {

    /**
     * 120 × 1000 = 120000; being static, the value is shared by every instance, as are the other
     * two timeouts.
     */
    public static long connectTimeout = 120 * 1000;

    public static long readTimeout = 120 * 1000;

    public static long writeTimeout = 120 * 1000;

    /**
     * Static, so it is shared across instances; each of the three notify methods sets it back to
     * false.
     */
    public static boolean busy;

    private String token = "";

    private Context context;

    private boolean started = false;

    public static String appId = "";
    public static String appKey = "";

    private UnicomLoginHelper unicomHelper;
    private CmccLoginHelper cmccHelper;

    /** 电信接口 */
    public static String authKey = "";
    public static String authSecret = "";

    private AuthInitializer authHelper;

    public static String sessionKey = "";
    public static String sessionSecret = "";
    public static String sessionToken = "";

    private MultiResultCallback callback;

    private TimerHolder timerHolder;

    public LaunchController(Context context, String token) {
        this.context = context;
        this.token = token;
        // The shared broadcaster keeps a reference to this controller from here on and calls
        // update on the main thread.
        EventBroadcaster.getInstance().addObserver(this);
    }

    /**
     * The helpers are configured before the callback check. With a null callback, login is still
     * set up, but the checks, the started flag and reporting are all skipped.
     */
    public void start(AuthConfig authConfig, AuthViewConfig authViewConfig,
                      ConfigParams unicomConfig, DoneErrorCallback callback) {
        initCmccHelper(authConfig);
        initAuthHelper(authViewConfig);
        initUnicomHelper(unicomConfig);
        if (null == callback) {
            return;
        }
        // The wake-up flag is checked before the context. Each failure reports status "1" under
        // code "10011", and success reports "0".
        if (!ShareConfig.fromWakeUp) {
            callback.onError("未获取到appid等参数，请稍候再试");
            EventReporter.report(context, "", "10011", "1");
            return;
        }
        if (context == null) {
            callback.onError("初始化失败");
            EventReporter.report(context, "", "10011", "1");
            return;
        }
        started = true;
        callback.onDone();
        EventReporter.report(context, "", "10011", "0");
    }

    public void setCallback(MultiResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 配置移动一键登录
     */
    private void initCmccHelper(AuthConfig authConfig) {
        cmccHelper = new CmccLoginHelper();
        cmccHelper.init(context, sessionKey, sessionSecret, sessionToken, token, authConfig);
        // Helpers get internalCallback rather than the outer callback, so every result passes
        // through the notify methods that reset busy and report.
        cmccHelper.setCallback(internalCallback);
    }

    /**
     * 配置联通一键登录
     *
     * @param unicomConfig 配置信息
     */
    private void initUnicomHelper(ConfigParams unicomConfig) {
        unicomHelper = new UnicomLoginHelper();
        unicomHelper.init(context, appId, appKey, token, unicomConfig);
        unicomHelper.setCallback(internalCallback);
    }

    /**
     * 配置一键登录
     *
     * @param authViewConfig 配置信息
     */
    private void initAuthHelper(AuthViewConfig authViewConfig) {
        authHelper = new AuthInitializer();
        authHelper.init(context, authKey, authSecret, token, authViewConfig);
        authHelper.setCallback(internalCallback);
    }

    /**
     * 成功回调
     */
    private void notifySuccess(String type, String token, String phone) {
        // busy is cleared before the outer callback runs, so the callback already sees it as
        // false.
        busy = false;
        if (callback != null) {
            callback.onLoginSuccess(type, token, phone);
        }
        // Only the success path cancels the timer holder; failure and switch leave it running.
        if (null != timerHolder) {
            timerHolder.cancelTimer();
        }

        EventReporter.report(context, type, "10006", "0");
    }

    /**
     * 失败回调
     */
    private void notifyFailure(String type, int errType, String errMsg, String resultCode) {
        busy = false;

        if (callback != null) {
            callback.onLoginFailure(type, errType, errMsg, resultCode);
        }

        // Unlike success, the failure report also passes the helper's resultCode.
        EventReporter.report(context, type, "10006", "1", resultCode);
    }

    /**
     * 切换登录方式回调
     */
    private void notifySwitchLogin() {
        busy = false;
        if (callback != null) {
            callback.onSwitchLogin();
        }
    }

    /**
     * 内部事件监听
     */
    private MultiResultCallback internalCallback = new MultiResultCallback() {

        @Override
        public void onLoginFailure(String type, int errType, String errMsg, String resultCode) {
            notifyFailure(type, errType, errMsg, resultCode);
        }

        @Override
        public void onFail(String token) {
            if (callback != null) {
                callback.onFail(token);
            }
        }

        @Override
        public void onLoginSuccess(String type, String token, String phone) {
            notifySuccess(type, token, phone);
        }

        @Override
        public void onSwitchLogin() {
            notifySwitchLogin();
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // Anything that is not a NotifyEvent is ignored, and only type 1 is acted on; other event
        // types are dropped.
        if (data == null || !(data instanceof NotifyEvent))
            return;
        NotifyEvent event = (NotifyEvent) data;
        if (event.getType() == 1) {
            notifySwitchLogin();
        }
    }
}
