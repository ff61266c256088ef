/*
 * Stand-in for the Shumei slide captcha (an outside service, not rebuilt): a plain WebView that can't
 * reach the captcha service, so each load answers the listener's onError.
 */
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.webkit.WebView;

public class SmCaptchaWebView extends WebView {

    public static final int ERROR_NOT_AVAILABLE = 1001;

    private ResultListener listener;

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    public int initWithOption(SmOption option, ResultListener listener) {
        this.listener = listener;
        reloadCaptcha();
        return 0;
    }

    public void reloadCaptcha() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ERROR_NOT_AVAILABLE);
                }
            }
        });
    }

    public interface ResultListener {
        void onReady();

        void onError(int code);

        void onSuccess(CharSequence token, boolean success);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String deviceId;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
