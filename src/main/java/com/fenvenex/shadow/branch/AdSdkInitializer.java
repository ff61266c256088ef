/*
 * Starts the ad stack from an Application. GDTADManager and TtAdManagerHolder are initialized
 * directly. InitParams are then built from local providers for device info, HTTP, images, polling
 * strategy and URLs, and passed to MediationSdk.init. The MediationApi read after that init is
 * handed to each source initializer, so those sources register against the configured mediation
 * layer.
 */
package com.fenvenex.shadow.branch;

import android.app.Application;

import com.qq.e.R;
import com.qq.e.comm.managers.GDTADManager;
import com.fenvenex.shadow.branch.appinfo.AppInfoProvider;
import com.fenvenex.shadow.branch.image.ImageLoader;
import com.fenvenex.shadow.branch.net.OkHttpStack;
import com.fenvenex.shadow.branch.net.StrategyConfigProvider;
import com.fenvenex.shadow.branch.net.UrlConfigProvider;
import com.fenvenex.shadow.branch.source.csj.CsjInitializer;
import com.fenvenex.shadow.branch.source.gdt.GdtInitializer;
import com.fenvenex.shadow.branch.source.xm.XmInitializer;
import com.fenvenex.shadow.branch.ttmanager.TtAdManagerHolder;
import com.fenvenex.shadow.branch.ttmanager.TtAdManagerProvider;
import com.fenvenex.shadow.branch.xm.XmDataProvider;
import com.fenvenex.shadow.mediation.InitParams;
import com.fenvenex.shadow.mediation.MediationSdk;
import com.fenvenex.shadow.mediation.service.MediationApi;
import com.fenvenex.xm.XmConfig;

public class AdSdkInitializer {

    public static void initSdks(Application app) {
        // 广点通
        GDTADManager.getInstance().initWith(app, "");

        // 头条
        String appName = app.getString(R.string.app_name);
        TtAdManagerHolder.init(app, "", appName);

        // 外部依赖
        AppInfoProvider appInfoProvider = new AppInfoProvider();
        OkHttpStack okHttpStack = new OkHttpStack();
        ImageLoader imageProvider = new ImageLoader();
        StrategyConfigProvider strategyConfigProvider = new StrategyConfigProvider();
        UrlConfigProvider urlConfigProvider = new UrlConfigProvider();

        // The providers are created here and reach the mediation layer only through these params.
        // Debug is fixed off.
        InitParams params = new InitParams.Builder().application(app)
                .imageLoader(imageProvider)
                .appInfo(appInfoProvider)
                .strategyConfig(strategyConfigProvider)
                .httpStack(okHttpStack)
                .urlConfig(urlConfigProvider)
                .debug(false).build();
        MediationSdk.init(params);
        // getApi is called only after MediationSdk.init has received the params, so the source
        // setups below work on the initialized api.
        MediationApi api = MediationSdk.getApi();

        // 初始化广点通配置
        GdtInitializer.init(api);

        // 初始化头条配置
        CsjInitializer.init(api, new TtAdManagerProvider());

        // XmConfig wraps an XmDataProvider and is fully built before XmInitializer is called with
        // the api.
        XmConfig xmConfig = new XmConfig.Builder().dataProvider(new XmDataProvider()).build();
        XmInitializer.init(api, xmConfig);
    }
}
