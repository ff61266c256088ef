/*
 * Shares an image file named by a web page to WeChat chat (platform 1), WeChat moments (2) or QQ
 * (3). share first checks that the target app is available and that imgUrl is set. It then builds
 * the File on TaskExecutor and posts back to the main handler, which checks that the file exists,
 * starts the share and answers the callback. Every outcome reaches the callback without a payload,
 * and failures may also show a toast.
 */
package com.xm.busniess.nativeh5.jsapi;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarelin.dfj.R;
import com.xm.business.activity.TaskExecutor;
import com.xm.business.common.toast.ToastHelper;
import com.xm.business.util.ThreadUtils;
import com.xm.busniess.nativeh5.dsbridge.CompletionHandler;
import com.xm.busniess.share.ShareInfo;
import com.xm.busniess.share.qq.QQShare;
import com.xm.busniess.share.wechat.WeChatShareHelper;
import com.xm.busniess.thirdplatform.login.QQLogin;
import com.xm.busniess.thirdplatform.login.WeChatLogin;

import java.io.File;

import org.json.JSONObject;

/**
 * 分享本地图片文件
 */

public class ShareImageHandler {
    private CompletionHandler callback;
    private Activity activity;
    private String imgBase64;
    private String imgUrl;
    private int platform;

    /**
     * platform defaults to -1, and a missing params object leaves it at 0; either value fails
     * isPlatformAvailable without a toast.
     */
    public ShareImageHandler(Activity activity, JSONObject jo, CompletionHandler callback) {
        this.callback = callback;
        this.activity = activity;
        try {
            JSONObject params = jo.optJSONObject("params");
            this.imgBase64 = params.optString("imgBase64");
            this.imgUrl = params.optString("imgUrl");
            this.platform = params.optInt("platform", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share() {
        if (!isPlatformAvailable(platform)) {
            notifyResult(false);
            return;
        }
        // imgUrl is used as a local file path, not fetched; an empty value fails with the same
        // toast as a missing file.
        if (TextUtils.isEmpty(imgUrl)) {
            notifyResult(false);
            ToastHelper.showLongResource(R.string.ed);
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(imgUrl);
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The existence check and the share both run in the runnable posted to the
                        // main handler.
                        if (file != null && file.exists()) {
                            shareFile(file);

                            // Success is reported as soon as shareFile returns; no result from the
                            // target app is awaited.
                            notifyResult(true);
                        } else {
                            notifyResult(false);
                            ToastHelper.showLongResource(R.string.ed);
                        }
                    }
                });
            }
        });
    }

    /**
     * Codes 1 and 2 need WeChat installed, and 3 needs QQ single sign-on support; a missing app
     * shows a toast, and any other code fails without one.
     */
    private boolean isPlatformAvailable(int platform) {
        if (platform == 1 || platform == 2) {
            if (WeChatLogin.getInstance().isAppInstalled()) {
                return true;
            } else {
                ToastHelper.showLongResource(R.string.dk);
                return false;
            }
        } else if (platform == 3) {
            if (QQLogin.getInstance().isSsoSupported(activity)) {
                return true;
            } else {
                ToastHelper.showResource(R.string.dj, Toast.LENGTH_SHORT);
            }
        }

        return false;
    }

    /**
     * Uses the no-argument complete and faile, so the page learns only success or failure.
     */
    private void notifyResult(boolean success) {
        if (callback != null) {
            if (success) {
                callback.complete();
            } else {
                callback.faile();
            }
        }
    }

    /**
     * Packs the file into a ShareInfo with type 2 and the chooser flag, then dispatches on the
     * same platform code checked earlier.
     */
    private void shareFile(File file) {
        ShareInfo content = new ShareInfo();
        content.setImage(file);
        content.setType(2);
        content.setChooser(true);

        WeChatShareHelper weChatShare = new WeChatShareHelper();
        if (platform == 1) {
            weChatShare.shareToSession(activity, content);
        } else if (platform == 2) {
            weChatShare.shareToTimeline(activity, content);
        } else if (platform == 3) {
            new QQShare().share(activity, content);
        }
    }

}
