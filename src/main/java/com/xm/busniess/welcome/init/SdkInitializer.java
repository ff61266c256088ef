/*
 * Starts the third-party libraries in a fixed order: crash reporting, the core SDK, ShareInstall,
 * the ad SDKs, Glide's view tag id, then Fresco with its pipeline config, and finally initExtras.
 * Some calls take the Application and others its application context.
 */
package com.xm.busniess.welcome.init;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sh.sdk.shareinstall.ShareInstallSdk;
import com.sh.sdk.shareinstall.callback.InstallIdCallback;
import com.drarelin.dfj.R;
import com.fenvenex.shadow.branch.AdSdkInitializer;
import com.xm.business.app.config.ChannelUtils;
import com.xm.business.common.image.ImagePipelineConfigFactory;
import com.xm.busniess.init.XmSdkInitializer;
import com.xm.common.util.CrashReporter;
import com.xm.xmcommon.XmCommonSdk;

/**
 * description : 外部 SDK 初始化。
 * <p>包含崩溃上报、图片库(Fresco/Glide)、广告 SDK、分享安装等。</p>
 */
public class SdkInitializer {

    /**
     * 初始化各类外部 SDK。
     *
     * @param context 应用 Application
     */
    public static void initSdks(Application context) {
        Context ctx = context.getApplicationContext();
        CrashReporter.initCrashReport(ctx);
        XmSdkInitializer.initialize(context);
        initShareInstall(ctx);
        AdSdkInitializer.initSdks(context);
        try {
            // A failure while setting Glide's tag id is caught and printed, so Fresco and the
            // later steps still run.
            ViewTarget.setTagId(R.id.w);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Fresco.initialize(ctx, ImagePipelineConfigFactory.createConfig(ctx));
        initExtras(ctx);
    }

    /**
     * 初始化 ShareInstall SDK，首次打开应用时获取安装参数。
     *
     * @param context 应用 Context
     */
    private static void initShareInstall(final Context context) {
        ShareInstallSdk.getInstance().init(context);
        // The first-open flag is set by AppBootstrap, which AppInitializer runs before this class,
        // so the install id is fetched only on the app's first run.
        if (ChannelUtils.isFirstOpen()) {
            try {
                ShareInstallSdk.getInstance().getInstallId(null, new InstallIdCallback() {
                    @Override
                    public void onInstallId(String installId) {
                        // The install id is passed on together with the captured application
                        // context.
                        XmCommonSdk.getInstance().handleShareInstall(context, installId);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * 预留，暂无实现。
     *
     * @param context 应用 Context
     */
    private static void initExtras(Context context) {
    }
}
