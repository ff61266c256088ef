package com.sh.sdk.shareinstall;

import android.content.Context;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.callback.InstallIdCallback;
import com.sh.sdk.shareinstall.config.ShareConfig;
import com.sh.sdk.shareinstall.events.PollScheduler;
import com.sh.sdk.shareinstall.helper.OnlineReporter;
import com.sh.sdk.shareinstall.helper.RegisterReporter;
import com.sh.sdk.shareinstall.net.http.HttpUtil;
import com.sh.sdk.shareinstall.net.http.callback.HttpCallback;
import com.sh.sdk.shareinstall.util.CommonParams;
import com.sh.sdk.shareinstall.util.DeviceUtil;
import com.sh.sdk.shareinstall.util.ResponseUtil;
import com.sh.sdk.shareinstall.util.SpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：SDK 入口（初始化、获取安装参数）
 */
public class ShareInstallSdk {

    private static ShareInstallSdk instance;

    private Context context;

    /**
     * Double-checked creation: only the first caller builds the instance, under the class lock.
     */
    public static ShareInstallSdk getInstance() {
        if (null == instance) {
            synchronized (ShareInstallSdk.class) {
                if (null == instance) {
                    instance = new ShareInstallSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化：读取配置，未注册时注册安装，上报上线时间，启动 15 分钟定时上报。
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        // Must run first, because the register, online and heartbeat reports read
        // ShareConfig.appKey and channel.
        SdkConfig.getInstance().init(this.context);
        // Registration is sent on every init until the "sp_register" preference is true.
        if (!SpUtil.getBoolean(this.context, "sp_register", false)) {
            new RegisterReporter(this.context).reportRegister(ShareConfig.appKey, ShareConfig.channel);
        }
        // Online time is in Unix seconds, e.g. 1700000000123 ms becomes "1700000000".
        new OnlineReporter(this.context).reportOnline(ShareConfig.appKey,
                String.valueOf(System.currentTimeMillis() / 1000), ShareConfig.channel);
        PollScheduler.getInstance(this.context).schedulePolling();
    }

    /**
     * 获取安装参数。context 为空时用初始化时的 Context；服务端返回 status 为 "1" 且带 installid 时回调。
     */
    public void getInstallId(Context context, final InstallIdCallback callback) {
        // Falls back to the context saved by init. If neither exists, or callback is null, the
        // call returns quietly.
        Context ctx = context != null ? context.getApplicationContext() : this.context;
        if (ctx == null || callback == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", ShareConfig.appKey);
        map.put("v", "1.2.3");
        map.put("ime", DeviceUtil.getDeviceId(ctx));
        map.put("os", "android");
        map.put("osver", DeviceUtil.getOsVersion());
        map.put("channel", ShareConfig.channel);
        map.putAll(CommonParams.getParams(ctx));

        // The callback fires at most once per request. Other statuses, an empty installid, parse
        // errors and HTTP failures never reach it.
        HttpUtil.request("https://statlog.example/log/install", map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The body goes through ResponseUtil.decode before it is parsed as JSON.
                    JSONObject json = new JSONObject(ResponseUtil.decode(response));
                    String installId = json.optString("installid");
                    if ("1".equals(json.optString("status")) && !TextUtils.isEmpty(installId)) {
                        callback.onInstallId(installId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
