/*
 * Starts an in-app payment for an order and reports the outcome through a CompletionHandler. pay
 * fetches the payment content for the order from the server and hands it to WeChat or Alipay.
 * Every outcome becomes a status code: 0 for paid, -2 for cancelled and -1 for failed. onPayResult
 * routes that code to the PayStatusChecker made for the call. On 0 the checker asks the server for
 * the order's status before reporting success, so client-side payment success alone never
 * completes the handler. The singleton keeps the activity, dialog and current checker in fields,
 * so each pay call replaces those of the call before.
 */
package com.xm.busniess.login.flow;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.xm.ApiUrls;
import com.xm.business.app.config.AppBase;
import com.xm.business.app.network.HttpRequest;
import com.xm.business.app.network.ResponseCallback;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.common.dialog.LoadingDialog;
import com.xm.business.common.dialog.ToastDialogs;
import com.xm.business.util.ThreadUtils;
import com.xm.busniess.nativeh5.dsbridge.CompletionHandler;
import com.xm.busniess.thirdplatform.login.WeChatLogin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayHelper {
    private static PayHelper instance;
    /**
     * Checker for the most recent pay call. onPayResult forwards to it, so a result that arrives
     * after a newer pay call goes to the newer call's handler.
     */
    private PayStatusChecker callback;
    private Activity activity;
    private LoadingDialog loadingDialog;

    private PayHelper() { }

    public static PayHelper getInstance() {
        if (instance == null) {
            synchronized (PayHelper.class) {
                if (instance == null) {
                    instance = new PayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * id is not sent to the server; it is only echoed back as the "id" field of the success
     * result. type picks the platform and must be "WXPAY" or "ALIPAY".
     */
    public void pay(Activity activity, String id, String orderId, String type, CompletionHandler callback) {
        if (this.activity != activity) {
            // the loading dialog belongs to the screen that shows it
            loadingDialog = null;
        }
        this.activity = activity;
        showLoading();
        // Set before the request goes out, so every path below, including onFailure, finds the
        // checker for this call.
        this.callback = new PayStatusChecker(callback, id, orderId);
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppBase.getLoginToken());
        params.put("order_id", orderId);
        params.put("payment", type);
        // If the request fails, the response is unparseable, payContent is empty, or type is
        // neither "WXPAY" nor "ALIPAY", the payment fails.
        HttpRequest.get(ApiUrls.PAY_ORDER_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    String payContent = data.optString("payContent");
                    if (!TextUtils.isEmpty(payContent)) {
                        if ("WXPAY".equals(type)) {
                            JSONObject jsonRes = new JSONObject(payContent);
                            PayReq req = new PayReq();
                            req.appId = jsonRes.optString("appid");
                            req.partnerId = jsonRes.optString("partnerid");
                            req.prepayId = jsonRes.optString("prepayid");
                            req.nonceStr = jsonRes.optString("noncestr");
                            req.timeStamp = jsonRes.optString("timestamp");
                            req.packageValue  = jsonRes.optString("package");
                            req.sign  = jsonRes.optString("sign");
                            req.extData = "app data";
                            // The WeChat branch returns without calling onPayResult. The handler
                            // is answered only when onPayResult is invoked from outside this class
                            // with WeChat's result.
                            WeChatLogin.getInstance().getApi().sendReq(req);
                            return;
                        } else if ("ALIPAY".equals(type)) {
                            // payV2 blocks until the Alipay flow ends, so it runs on the
                            // background handler, and onPayResult is then called from that thread.
                            ThreadUtils.getBackgroundHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayHelper.this.activity);
                                    // The true argument asks Alipay to show its own loading UI
                                    // while it works.
                                    Map<String, String> result = alipay.payV2(payContent, true);
                                    String resultStatus = result.get("resultStatus");
                                    int status;
                                    // "9000" is paid, "6001" cancelled by the user, anything else
                                    // a failure.
                                    if (TextUtils.equals("9000", resultStatus)) {
                                        status = 0;
                                    } else if (TextUtils.equals("6001", resultStatus)) {
                                        status = -2;
                                    } else {
                                        status = -1;
                                    }
                                    // A missing resultStatus comes back as null, matches neither
                                    // code and so gives -1.
                                    onPayResult(status);
                                }
                            });
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onPayResult(-1);
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                onPayResult(-1);
            }
        });
    }


    /**
     * The dialog is built from the current activity on first use and reused until pay is called
     * with another activity. Showing is skipped if it is already up.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ToastDialogs.createNormal(activity);
        }
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already dismissed, so both the response handlers
     * and the checker can call it.
     */
    private void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Public entry for a status code: 0 for paid, -2 for cancelled by the user, anything else for
     * failure. Before any pay call there is no checker, and the code is dropped.
     */
    public void onPayResult(int code) {
        if (callback != null) {
            callback.onResult(code);
        }
    }

    /**
     * Holds one pay call's handler and ids, and turns a status code into either complete or faile
     * on that handler.
     */
    private class PayStatusChecker {
        private CompletionHandler callback;
        private String id;
        private String orderId;
        public PayStatusChecker(CompletionHandler callback, String id, String orderId) {
            this.callback = callback;
            this.id = id;
            this.orderId = orderId;
        }

        public void onResult(int code) {
            // hideLoading tolerates an already dismissed dialog, so calling it here also covers
            // results that reach onPayResult from outside this class.
            hideLoading();
            if (0 == code) {
                Map<String, String> params = new HashMap<>();
                params.put("lt", AppBase.getLoginToken());
                params.put("order_id", orderId);
                // The server's order status decides success. "0" or "1" completes the handler with
                // {"id": id}. Any other status, a missing "data" object or a request failure calls
                // faile.
                HttpRequest.post(ApiUrls.CHECK_ORDER_URL, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");
                            String status = data.optString("status");
                            if (TextUtils.equals("0", status) || TextUtils.equals("1", status)) {
                                if (callback != null) {
                                    JSONObject result = new JSONObject();
                                    try {
                                        result.put("id", id);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    callback.complete(result, "支付成功");
                                }
                            } else {
                                if (callback != null) {
                                    callback.faile();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.faile();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (callback != null) {
                            callback.faile();
                        }
                }});
            } else {
                // -2 shows a cancel toast before failing. -1 and any other non-zero code fail
                // without a toast.
                if (-2 == code) {
                    ToastHelper.showLong("取消支付");
                }
                if (callback != null) {
                    callback.faile();
                }
            }
        }
    }
}
