package com.fenvenex.shadow.mediation;

import android.app.Application;

import com.fenvenex.shadow.base.AppInfo;
import com.fenvenex.shadow.base.HttpStack;
import com.fenvenex.shadow.base.UrlConfig;
import com.fenvenex.shadow.branch.image.ImageLoader;
import com.fenvenex.shadow.mediation.api.StrategyConfig;

/**
 * The settings the host builds for MediationSdk.init.
 */
public class InitParams extends MediationConfig {

    /**
     * Each setter writes into one InitParams, and build returns that same object, so a builder
     * must not be reused for a second config.
     */
    public static class Builder {
        private final InitParams params = new InitParams();

        public Builder application(Application application) {
            params.application = application;
            return this;
        }

        public Builder imageLoader(ImageLoader imageLoader) {
            params.imageLoader = imageLoader;
            return this;
        }

        public Builder appInfo(AppInfo appInfo) {
            // AppInfo is stored as the config's AppConfig.
            params.appConfig = appInfo;
            return this;
        }

        public Builder strategyConfig(StrategyConfig strategyConfig) {
            // StrategyConfig extends AdConfig, so it fills the adConfig field directly.
            params.adConfig = strategyConfig;
            return this;
        }

        public Builder httpStack(HttpStack httpStack) {
            params.httpStack = httpStack;
            return this;
        }

        public Builder urlConfig(UrlConfig urlConfig) {
            params.urlConfig = urlConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            params.debug = debug;
            return this;
        }

        public InitParams build() {
            return params;
        }
    }
}
