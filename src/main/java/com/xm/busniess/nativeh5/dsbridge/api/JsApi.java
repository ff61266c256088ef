/*
 * Exposes native app features to H5 pages through a JavaScript bridge. Each public method marked
 * @JavascriptInterface takes the call's JSONObject, whose "params" object or string carries the
 * arguments, and most also take a CompletionHandler that they answer with complete() or faile().
 * Work is either delegated to app helpers and singletons (download, cache, login, pay, game timer,
 * polling) or handled here by showing dialogs. mActivity is set once in the constructor and serves
 * as the context for every call. The loading dialog held in mProgressDialog is shared between
 * rewardVideo and the private show and dismiss helpers.
 */
package com.xm.busniess.nativeh5.dsbridge.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drarelin.dfj.R;
import com.fenvenex.shadow.branch.RewardVideoLoader;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.ShowResult;
import com.xm.ApiUrls;
import com.xm.business.app.config.AppBase;
import com.xm.business.common.image.GlideImageLoader;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.common.dialog.LoadingDialog;
import com.xm.business.common.dialog.ToastDialogs;
import com.xm.business.stat.EventReporter;
import com.xm.business.util.ActivityUtils;
import com.xm.business.util.BitmapUtils;
import com.xm.business.util.ClipboardUtils;
import com.xm.business.util.GsonUtils;
import com.xm.business.util.IntentUtils;
import com.xm.business.util.ScreenUtil;
import com.xm.business.util.SystemToastChecker;
import com.xm.business.util.ThreadUtils;
import com.xm.busniess.login.dialog.MobileLoginDialog;
import com.xm.busniess.login.flow.PayHelper;
import com.xm.busniess.login.flow.ThirdLoginHelper;
import com.xm.busniess.login.view.widget.MobileLoginView;
import com.xm.busniess.nativeh5.cache.H5CacheManager;
import com.xm.busniess.nativeh5.apkdownload.ApkDownloadManager;
import com.xm.busniess.nativeh5.apkdownload.DownloadTask;
import com.xm.busniess.nativeh5.dsbridge.CompletionHandler;
import com.xm.busniess.nativeh5.jsapi.ApiBridge;
import com.xm.busniess.nativeh5.jsapi.ImageSaver;
import com.xm.busniess.nativeh5.jsapi.PackageChecker;
import com.xm.busniess.nativeh5.jsapi.ShareImageHandler;
import com.xm.busniess.nativeh5.route.PageRouter;
import com.xm.busniess.polling.QueuePollingTask;
import com.xm.busniess.polling.config.VerifyCodeSwitch;
import com.xm.busniess.thirdplatform.login.WeChatLogin;
import com.xm.busniess.user.dialog.ConfirmDialog;
import com.xm.busniess.user.dialog.IdentityDialog;
import com.xm.busniess.user.gametime.GameTimeManager;
import com.xm.busniess.user.view.activity.FeedbackActivity;
import com.xm.common.util.H5Launcher;
import com.xm.xmuser.XMUserSdk;
import com.xm.xmuser.bean.AccountInfo;
import com.xm.xmuser.bean.XMUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge object registered with a web view; every annotated method here is callable by name from
 * page script, and only appDownloadStatusSync returns its answer directly instead of through the
 * handler.
 */
public class JsApi {

    /**
     * Host activity used for dialogs, launches, system services and the notch query; the private
     * dialog helpers return early once it is finished or destroyed.
     */
    private Activity mActivity;

    /**
     * Created lazily by showLoadingDialog and then reused, so later loading dialogs come from this
     * one instance.
     */
    private LoadingDialog mProgressDialog;

    public JsApi(Activity activity) {
        mActivity = activity;
    }

    /**
     * Collects params.package_list_and into a list of strings and returns the download manager's
     * statuses under "data". An absent or empty array leaves the result as an empty object; a
     * missing params object throws inside the try and also yields {}. Example: ["a.b","c.d"]
     * builds a two-item list.
     */
    @JavascriptInterface
    public JSONObject appDownloadStatusSync(JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = jsonObject.optJSONObject("params");
            JSONArray jsonArray = params.optJSONArray("package_list_and");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
                result.put("data", ApkDownloadManager.getInstance().getStatuses(list));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Closes the hosting activity; the call's arguments are not read.
     */
    @JavascriptInterface
    public void goBackAsync(JSONObject jsonObject, CompletionHandler completionHandler) {
        mActivity.finish();
    }

    /**
     * optString yields "" for a missing msg, so the emptiness check means an absent or blank
     * message shows no toast.
     */
    @JavascriptInterface
    public void toastAsync(JSONObject jsonObject, CompletionHandler completionHandler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String msg = params.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showLong(msg);
            }
        }
    }

    /**
     * ImageSaver receives the whole call object and the handler, so it reads the arguments and
     * answers the page itself.
     */
    @JavascriptInterface
    public void savePictureAsync(JSONObject jsonObject, CompletionHandler completionHandler) {
        new ImageSaver(mActivity, jsonObject, completionHandler).save();
    }

    /**
     * The checker's result is passed straight to complete(); if it throws, the exception is
     * printed and the page gets no answer.
     */
    @JavascriptInterface
    public void toGetAppInstallStatusAsync(JSONObject jsonObject, CompletionHandler completionHandler) {
        try {
            JSONObject params = jsonObject.optJSONObject("params");
            completionHandler.complete(PackageChecker.checkPackages(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a DownloadTask from params.url and params.pkg and hands it to the shared download
     * manager. Missing keys become "" through optString and are not checked here; a missing params
     * object throws and is only printed.
     */
    @JavascriptInterface
    public void downloadAppAsync(JSONObject jsonObject, CompletionHandler completionHandler) {
        try {
            JSONObject params = jsonObject.optJSONObject("params");
            String url = params.optString("url");
            String packageName = params.optString("pkg");
            DownloadTask task = new DownloadTask();
            task.setUrl(url);
            task.setPackageName(packageName);
            ApkDownloadManager.getInstance().download(mActivity, task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void reloadGame(JSONObject jsonObject, CompletionHandler completionHandler) {
    }

    /**
     * The content is copied even when empty, while the tip toast appears only for a non-empty tip.
     */
    @JavascriptInterface
    public void copy(JSONObject jsonObject, CompletionHandler completionHandler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String content = params.optString("content");
            ClipboardUtils.copy(mActivity, content);
            String tip = params.optString("tip");
            if (!TextUtils.isEmpty(tip)) {
                ToastHelper.showLong(tip);
            }
        }
    }

    /**
     * Vibrates for 100 ms; any failure, such as a missing service, is caught and printed rather
     * than reaching the page.
     */
    @JavascriptInterface
    public void shakeMobile(JSONObject jsonObject, CompletionHandler completionHandler) {
        try {
            Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a string pair in the H5 cache; absent key or value are stored as "", since optString
     * substitutes "" for missing keys.
     */
    @JavascriptInterface
    public void setCache(JSONObject jsonObject, CompletionHandler completionHandler) {
        try {
            JSONObject params = jsonObject.optJSONObject("params");
            String key = params.optString("key");
            String value = params.optString("value");
            H5CacheManager.getInstance().put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the key up with "" as the default and echoes both key and value. complete() runs after
     * the try, so the page is answered even on failure; a missing params object yields an empty
     * result.
     */
    @JavascriptInterface
    public void getCache(JSONObject jsonObject, CompletionHandler completionHandler) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = jsonObject.optJSONObject("params");
            String key = params.optString("key");
            String value = H5CacheManager.getInstance().get(key, "");
            result.put("key", key);
            result.put("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        completionHandler.complete(result);
    }

    /**
     * Deletes the entry for params.key; a missing params object throws and is only printed.
     */
    @JavascriptInterface
    public void removeCache(JSONObject jsonObject, CompletionHandler completionHandler) {
        try {
            JSONObject params = jsonObject.optJSONObject("params");
            String key = params.optString("key");
            H5CacheManager.getInstance().remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the raw call and handler to ApiBridge, which performs the request and answers the
     * page.
     */
    @JavascriptInterface
    public void commonRequest(JSONObject jsonObject, CompletionHandler completionHandler) {
        ApiBridge.request(mActivity, jsonObject, completionHandler);
    }

    /**
     * Builds a user snapshot from XMUserSdk. muid, unionid and openid are always "",
     * invited_source is always "0", and booleans become the strings "1" or "0". "info" is added
     * only when the account map has entries. If any step throws, later fields are skipped but the
     * partly filled result is still completed.
     */
    @JavascriptInterface
    public void getUserInfo(JSONObject jsonObject, CompletionHandler completionHandler) {
        JSONObject result = new JSONObject();
        try {
            XMUserSdk xmUserSdk = XMUserSdk.getInstance();
            result.put("login_token", xmUserSdk.getLoginToken());
            result.put("accid", xmUserSdk.getAccid());
            result.put("mid", xmUserSdk.getMid());
            result.put("muid", "");
            result.put("mobile", xmUserSdk.getMobile());
            result.put("unionid", "");
            result.put("openid", "");
            result.put("tsid", xmUserSdk.getTsid());
            result.put("first_login", xmUserSdk.isFirstLogin() ? "1" : "0");
            result.put("have_invited", xmUserSdk.isHaveInvited() ? "1" : "0");
            result.put("invited_source", "0");
            result.put("invite_code", xmUserSdk.getInviteCode());
            AccountInfo accountInfo = xmUserSdk.getAccountInfo();
            if (accountInfo != null) {
                Map<Integer, XMUserInfo> accountMap = accountInfo.getAccountMap();
                if (accountMap != null && accountMap.size() > 0) {
                    JSONArray array = new JSONArray();
                    Collection<XMUserInfo> values = accountMap.values();
                    for (XMUserInfo value : values) {
                        // Each account is serialized with Gson and re-parsed, so it is embedded as
                        // a nested JSON object rather than as a string.
                        JSONObject userJson = new JSONObject(GsonUtils.toJson(value));
                        array.put(userJson);
                    }
                    result.put("info", array);
                }
            }
            result.put("currentInfo", new JSONObject(GsonUtils.toJson(xmUserSdk.getCurrentUserInfo())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        completionHandler.complete(result);
    }

    /**
     * Maps params.protocol to a page or screen: policy, agreement, youth and recharge URLs open in
     * H5, feedback and app settings open native screens. Any other value, including "" for a
     * missing key, does nothing and the handler is not called.
     */
    @JavascriptInterface
    public void openProtocol(JSONObject jsonObject, CompletionHandler handler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String protocol = params.optString("protocol");
            switch (protocol) {
                case "privacy":
                    H5Launcher.openH5(mActivity, ApiUrls.POLICY_URL);
                    break;
                case "user":
                    H5Launcher.openH5(mActivity, ApiUrls.AGREEMENT_URL);
                    break;
                case "feedback":
                    IntentUtils.startActivity(mActivity, FeedbackActivity.class);
                    break;
                case "youngster":
                    H5Launcher.openH5(mActivity, ApiUrls.YOUNG_URL);
                    break;
                case "appSystemSettings":
                    PageRouter.openAppSettings(mActivity);
                    break;
                case "recharge":
                    H5Launcher.openH5(mActivity, ApiUrls.RECHARGE_URL);
                    break;
            }
        }
    }

    /**
     * bindType 1 opens the phone-binding dialog; 2 and 3 are passed as-is to ThirdLoginHelper
     * together with the handler. optInt returns 0 for a missing key, which matches no case.
     */
    @JavascriptInterface
    public void bindSocial(JSONObject jsonObject, final CompletionHandler handler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            int bindType = params.optInt("bindType");
            switch (bindType) {
                case 1:
                    doMobileBind(handler);
                    break;
                case 2:
                    ThirdLoginHelper.getInstance().login(mActivity, 2, handler);
                    break;
                case 3:
                    ThirdLoginHelper.getInstance().login(mActivity, 3, handler);
                    break;
            }
        }
    }

    /**
     * Opens the identity dialog in mode 0 and passes the handler, so a successful verification's
     * JSON reaches the page.
     */
    @JavascriptInterface
    public void verifyRealName(JSONObject jsonObject, CompletionHandler handler) {
        doRealName(0, handler);
    }

    /**
     * Forwards progress, title and finish to the host only when it is an AppActivity; other hosts
     * ignore the call. A missing finish flag reads as false.
     */
    @JavascriptInterface
    public void loadProgress(JSONObject jsonObject, CompletionHandler handler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            int progress = params.optInt("progress");
            String title = params.optString("title");
            boolean finish = params.optBoolean("finish");
            if (mActivity instanceof AppActivity) {
                ((AppActivity) mActivity).showLoadingProgress(progress, title, finish);
            }
        }
    }

    /**
     * Reports device and app values; is_debug is always the number 0, auditing is the string "1"
     * or "0", and notchHeight is an int. As in getUserInfo, the handler is completed even if a
     * step throws.
     */
    @JavascriptInterface
    public void getCommonParams(JSONObject jsonObject, CompletionHandler handler) {
        JSONObject result = new JSONObject();
        try {
            result.put("os", AppBase.getOs());
            result.put("osversion", AppBase.getOsVersion());
            result.put("is_debug", 0);
            result.put("auditing", VerifyCodeSwitch.isEnabled() ? "1" : "0");
            result.put("appversion", AppBase.getAppVersion());
            int notchHeight = ScreenUtil.getNotchHeight(mActivity);
            result.put("notchHeight", notchHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.complete(result);
    }

    /**
     * Logs the user out through XMUserSdk; the handler is not used.
     */
    @JavascriptInterface
    public void logout(JSONObject jsonObject, CompletionHandler handler) {
        XMUserSdk.getInstance().logout();
    }

    /**
     * Renames page keys to reporter arguments in this order: actentryid, entrytype, actid,
     * materialid, type. All are strings, so the order is the only thing matching each value to its
     * parameter.
     */
    @JavascriptInterface
    public void uploadActivityLog(JSONObject jsonObject, CompletionHandler handler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String actEntryId = params.optString("actentryid");
            String type = params.optString("entrytype");
            String activityId = params.optString("actid");
            String materialId = params.optString("materialid");
            String stype = params.optString("type");
            EventReporter.report(actEntryId, type, activityId, materialId, stype);
        }
    }

    /**
     * Loads params.url with Glide and answers with the image as base64. The format field is always
     * set to "jpeg". A load failure, a null bitmap, an empty encoding or a JSON error each end in
     * faile(). A missing params object means no load and no answer.
     */
    @JavascriptInterface
    public void getBase64Img(JSONObject jsonObject, final CompletionHandler completionHandler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            final String url = params.optString("url");
            GlideImageLoader.loadImage(mActivity, url, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The flag makes each ready callback end in exactly one of complete() or
                    // faile().
                    boolean success = false;
                    if (bitmap != null) {
                        String string = BitmapUtils.toBase64(bitmap);
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                JSONObject result = new JSONObject();
                                result.put("base64Img", string);
                                result.put("format", "jpeg");
                                completionHandler.complete(result);
                                success = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!success) {
                        completionHandler.faile();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // The superclass handler runs before the page is told of the failure.
                    super.onLoadFailed(e, errorDrawable);
                    completionHandler.faile();
                }
            });
        }
    }

    @JavascriptInterface
    public void hideSystemUi(JSONObject jsonObject, CompletionHandler completionHandler) {
        ScreenUtil.setFullScreen(mActivity, false);
    }

    /**
     * Only the android_key value is passed on; PageRouter.joinQQGroup performs the join.
     */
    @JavascriptInterface
    public void openQQGroup(JSONObject jsonObject, CompletionHandler completionHandler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String groupUin = params.optString("group_uin");
            String androidKey = params.optString("android_key");
            PageRouter.joinQQGroup(mActivity, androidKey);
        }
    }

    /**
     * Rejects the order with a toast and faile() when id or order_id is empty. "WXPAY"
     * additionally needs WeChat installed, checked through WeChatLogin. Otherwise PayHelper takes
     * over the handler and reports the outcome, so the page is answered by exactly one path.
     */
    @JavascriptInterface
    public void payment(JSONObject jsonObject, CompletionHandler completionHandler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String id = params.optString("id");
            String orderId = params.optString("order_id");
            String payType = params.optString("pay_type");
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(orderId)) {
                ToastHelper.showLong("下单失败，请稍后重试");
                completionHandler.faile();
                return;
            }
            if (TextUtils.equals("WXPAY", payType)) {
                if (!WeChatLogin.getInstance().isAppInstalled()) {
                    ToastHelper.showResource(R.string.dk, 0);
                    completionHandler.faile();
                    return;
                }
            }
            PayHelper.getInstance().pay(mActivity, id, orderId, payType, completionHandler);
        }
    }

    /**
     * Shows a one-button dialog with params.msg and params.buttonTitle; the handler is completed
     * only when the button is pressed.
     */
    @JavascriptInterface
    public void showFailureDialog(JSONObject jsonObject, final CompletionHandler completionHandler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String message = params.optString("msg");
            String buttonTitle = params.optString("buttonTitle");
            showGameFailureDialog(message, buttonTitle, completionHandler);
        }
    }
    /**
     * Unlike most calls, params is read as a string (optString turns an object into its JSON text)
     * and passed whole to the timer. On timeout a time of 1 opens identity mode 2 and any other
     * value mode 1. The handler is null there, so the page is not told.
     */
    @JavascriptInterface
    public void startTiming(JSONObject jsonObject, final CompletionHandler completionHandler) {
        String params = jsonObject.optString("params");
        GameTimeManager.getInstance().start(mActivity, params, new GameTimeManager.OnTimeoutListener() {
            @Override
            public void onTimeout(int time) {
                if (1 == time) {
                    doRealName(2, null);
                } else {
                    doRealName(1, null);
                }
            }
        });
    }

    /**
     * Pauses the same GameTimeManager singleton that startTiming starts.
     */
    @JavascriptInterface
    public void pauseTiming(JSONObject jsonObject, CompletionHandler handler) {
        GameTimeManager.getInstance().onPause();
    }

    /**
     * Resumes the same GameTimeManager singleton that startTiming starts.
     */
    @JavascriptInterface
    public void resumeTiming(JSONObject jsonObject, CompletionHandler handler) {
        GameTimeManager.getInstance().onResume();
    }


    /**
     * ShareImageHandler receives the whole call and the handler and performs the share.
     */
    @JavascriptInterface
    public void shareImage(JSONObject jsonObject, CompletionHandler completionHandler) {
        new ShareImageHandler(mActivity, jsonObject, completionHandler).share();
    }

    /**
     * Returns the last response kept by the polling task. An empty string answers faile(); text
     * that fails to parse as JSON is caught and printed, and then the page gets no answer.
     */
    @JavascriptInterface
    public void getPollingConfig(JSONObject jsonObject, CompletionHandler handler) {
        String str = QueuePollingTask.getInstance().getResponseData();
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject params = new JSONObject(str);
                handler.complete(params);
            } else {
                handler.faile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system notification settings for this app; the arguments are not read.
     */
    @JavascriptInterface
    public void goPushViewAsync(JSONObject jsonObject, CompletionHandler completionHandler) {
        SystemToastChecker.openNotificationSettings(mActivity);
    }

    /**
     * Shows the loading dialog, then loads a reward video of params.type. Both callbacks dismiss
     * the dialog first. A rewarded result completes with no payload and an unrewarded one fails.
     * An error fails and shows a toast. The dialog also closes on its own after 6 seconds.
     */
    @JavascriptInterface
    public void rewardVideo(JSONObject jsonObject, final CompletionHandler handler) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String type = params.optString("type");
            showLoadingDialog();
            RewardVideoLoader.loadRewardVideo(mActivity, type, new RewardVideoListener() {
                @Override
                public void onComplete(ShowResult result) {
                    dismissLoadingDialog();
                    if (result.isRewarded()) {
                        handler.complete();
                    } else {
                        handler.faile();
                    }
                }

                @Override
                public void onError(RewardVideoError errorType) {
                    dismissLoadingDialog();
                    handler.faile();
                    ToastHelper.showLong("视频不见了");
                }
            });
        }
    }

    /**
     * Public hook with an empty body that other code may call.
     */
    public void destory() {

    }

    /**
     * Opens the phone dialog in "bind" mode unless the activity is gone. Closing only dismisses it
     * and leaves the page unanswered; success dismisses it and then completes the handler with no
     * payload.
     */
    private void doMobileBind(final CompletionHandler handler) {
        if (ActivityUtils.isFinishedOrDestroyed(mActivity)) {
            return;
        }
        final MobileLoginDialog phoneBindDialog = new MobileLoginDialog(mActivity);
        if (!phoneBindDialog.isShowing()) {
            phoneBindDialog.showMobileLogin("bind", new MobileLoginView.MobileLoginListener() {
                @Override
                public void clickClose() {
                    if (phoneBindDialog != null) {
                        phoneBindDialog.dismiss();
                    }
                }

                @Override
                public void susscess() {
                    if (phoneBindDialog != null) {
                        phoneBindDialog.dismiss();
                    }
                    handler.complete();
                }

                @Override
                public void showSmCaptcha() {

                }
            });
        }
    }

    /**
     * Opens the identity dialog with bindStatus as its mode. On success the result string is
     * parsed as JSON, passed to the handler if there is one, and when the mode is 1 and
     * binding_status is 1 the game timer is stopped. Example: a timer timeout with time 3 opens
     * mode 1, and a reply of {"binding_status":1} stops the timer. Mode 2 never stops it here.
     * Failures show only a toast.
     */
    private void doRealName(final int bindStatus, final CompletionHandler handler) {
        if (ActivityUtils.isFinishedOrDestroyed(mActivity)) {
            return;
        }
        final IdentityDialog realNameDialog = new IdentityDialog(mActivity);
        if (!realNameDialog.isShowing()) {
            realNameDialog.showWithMode(bindStatus, new IdentityDialog.IdentityCallback() {
                @Override
                public void clickClose() {
                    if (realNameDialog != null) {
                        realNameDialog.dismiss();
                    }
                }

                @Override
                public void susscess(String result) {
                    if (realNameDialog != null) {
                        realNameDialog.dismiss();
                    }
                    try {
                        // A result that is not valid JSON throws here, so neither the handler nor
                        // the timer stop runs.
                        JSONObject jsonObject = new JSONObject(result);
                        if (handler != null) {
                            handler.complete(jsonObject);
                        }
                        if (1 == bindStatus && 1 == jsonObject.optInt("binding_status")) {
                            GameTimeManager.getInstance().onStop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastHelper.showLong(message);
                    }
                }
            });
        }
    }

    /**
     * Does nothing once the activity is finished or destroyed. Otherwise, pressing the single
     * button dismisses the dialog and completes the handler with no payload.
     */
    private void showGameFailureDialog(String msg, String buttonTitle, final CompletionHandler completionHandler) {
        if (ActivityUtils.isFinishedOrDestroyed(mActivity)) {
            return;
        }
        final ConfirmDialog gameDialog = new ConfirmDialog(mActivity);
        if (!gameDialog.isShowing()) {
            gameDialog.showConfirm(msg, buttonTitle, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void click() {
                    if (gameDialog != null) {
                        gameDialog.dismiss();
                    }
                    completionHandler.complete();
                }
            });
        }
    }

    /**
     * Creates the cancelable dialog on first use. The dismiss timer is posted only when the dialog
     * was not already showing, so repeated calls while it is visible add no extra timers.
     */
    private void showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ToastDialogs.createCancelable(mActivity);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
            //6秒后消失
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            }, 6 * 1000);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so the 6-second timer
     * and the video callbacks can both call it in either order.
     */
    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
