/*
 * Implements MediationApi by starting up the SDK layers in order and then forwarding calls to the
 * core. The constructor initializes AdSdkManager with the application, app and env configs,
 * handler, image loader, downloader and logger, then AdSdkCore, then SdkStarter. Registration and
 * load calls are passed straight to the AdSdkCore instance.
 */
package com.fenvenex.shadow.mediation.core;

import android.app.Application;

import com.fenvenex.shadow.base.AdSdkManager;
import com.fenvenex.shadow.base.AppConfig;
import com.fenvenex.shadow.base.BaseHandler;
import com.fenvenex.shadow.base.EnvConfig;
import com.fenvenex.shadow.mediation.MediationConfig;
import com.fenvenex.shadow.mediation.api.Listener;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.api.Loader;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.service.MediationApi;
import com.fenvenex.shadow.mediation.source.ShowableSource;
import com.fenvenex.shadow.mediation.source.SourceConfig;
import com.fenvenex.xm.startup.SdkStarter;

public class MediationAdapter implements MediationApi {

    private AdSdkCore sdk;

    public MediationAdapter(MediationConfig mediationConfig) {
        Application context = mediationConfig.getApplication();
        AppConfig appCfg = mediationConfig.getAppConfig();
        EnvConfig envCfg = mediationConfig.getEnvConfig();
        BaseHandler baseHandler = mediationConfig.getBaseHandler();
        // When no handler is configured, a DefaultBaseHandler is used instead.
        if (baseHandler == null) {
            baseHandler = new DefaultBaseHandler();
        }
        // This must come before AdSdkCore.init, because the AdSdkCore constructor calls
        // AdSdkManager.getService().
        AdSdkManager.init(context, appCfg, envCfg, baseHandler,
                mediationConfig.getImageLoader(),
                mediationConfig.getDownloader(),
                mediationConfig.getLogger());
        // AdSdkCore.init ignores repeat calls, so a second adapter gets the core that was built
        // from the first config.
        AdSdkCore.init(mediationConfig);
        sdk = AdSdkCore.getInstance();

        SdkStarter.start();
    }

    @Override
    public void registerLoader(int kind, Loader<? extends Material> loader) {
        sdk.registerLoader(kind, loader);
    }

    @Override
    public void registerListener(int kind, Listener listener) {
        sdk.registerListener(kind, listener);
    }

    @Override
    public void loadAd(String id, boolean refresh, SourceConfig config, LoadCallback<ShowableSource> callback) {
        // refresh is passed as the core's autoPoll argument, and reload is always true.
        sdk.loadAd(id, refresh, true, config, callback);
    }
}
