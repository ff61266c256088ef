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
import com.sh.sdk.shareinstall.helper.SessionHelper;
import com.sh.sdk.shareinstall.helper.UnicomLoginHelper;

import java.util.Observable;
import java.util.Observer;

public class LaunchController implements Observer {

    public static long connectTimeout = 120 * 1000;

    public static long readTimeout = 120 * 1000;

    public static long writeTimeout = 120 * 1000;

    public static boolean busy;

    private String token = "";

    private Context context;

    private boolean started = false;

    public static String appId = "";
    public static String appKey = "";

    private UnicomLoginHelper dataHelper;
    private SessionHelper sessionHelper;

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
        EventBroadcaster.getInstance().addObserver(this);
    }

    public void start(AuthConfig authConfig, AuthViewConfig authViewConfig,
                      ConfigParams clipBoardConfig, DoneErrorCallback callback) {
        initSessionHelper(authConfig);
        initAuthHelper(authViewConfig);
        initDataHelper(clipBoardConfig);
        if (null == callback) {
            return;
        }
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
     * 初始化对话Token获取
     */
    private void initSessionHelper(AuthConfig authConfig) {
        sessionHelper = new SessionHelper();
        sessionHelper.init(context, sessionKey, sessionSecret, sessionToken, token, authConfig);
        sessionHelper.setCallback(internalCallback);
    }

    /**
     * 配置普通数据获取
     *
     * @param clipBoardConfig 配置信息
     */
    private void initDataHelper(ConfigParams clipBoardConfig) {
        dataHelper = new UnicomLoginHelper();
        dataHelper.init(context, appId, appKey, token, clipBoardConfig);
        dataHelper.setCallback(internalCallback);
    }

    /**
     * 配置一键登录
     *
     * @param unionAuthViewConfig 配置信息
     */
    private void initAuthHelper(AuthViewConfig unionAuthViewConfig) {
        authHelper = new AuthInitializer();
        authHelper.init(context, authKey, authSecret, token, unionAuthViewConfig);
        authHelper.setCallback(internalCallback);
    }

    /**
     * 成功回调
     */
    private void notifySuccess(String token, String openId, String channel) {
        busy = false;
        if (callback != null) {
            callback.onTriple(token, openId, channel);
        }
        if (null != timerHolder) {
            timerHolder.cancelTimer();
        }

        EventReporter.report(context, token, "10006", "0");
    }

    /**
     * 失败回调
     */
    private void notifyFailure(String token, int eventType, String eventDesc, String eventMsg) {
        busy = false;

        if (callback != null) {
            callback.onDetail(token, eventType, eventDesc, eventMsg);
        }

        EventReporter.report(context, token, "10006", "1", eventMsg);
    }

    /**
     * 取消回调
     */
    private void notifyCancel() {
        busy = false;
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * 内部事件监听
     */
    private MultiResultCallback internalCallback = new MultiResultCallback() {

        @Override
        public void onDetail(String paramsToken, int eventType, String eventDesc, String eventMsg) {
            notifyFailure(paramsToken, eventType, eventDesc, eventMsg);
        }

        @Override
        public void onFail(String token) {
            if (callback != null) {
                callback.onFail(token);
            }
        }

        @Override
        public void onTriple(String token, String openid, String channel) {
            notifySuccess(token, openid, channel);
        }

        @Override
        public void onStart() {
            notifyCancel();
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        if (data == null || !(data instanceof NotifyEvent))
            return;
        NotifyEvent event = (NotifyEvent) data;
        if (event.getType() == 1) {
            notifyCancel();
        }
    }
}
