package com.fenvenex.shadow.mediation;

import android.app.Application;

import com.fenvenex.shadow.base.AppConfig;
import com.fenvenex.shadow.base.BaseHandler;
import com.fenvenex.shadow.base.EnvConfig;
import com.fenvenex.shadow.base.HttpStack;
import com.fenvenex.shadow.base.Logger;
import com.fenvenex.shadow.base.UrlConfig;
import com.fenvenex.shadow.branch.image.ImageLoader;
import com.fenvenex.shadow.mediation.api.AdConfig;

/**
 * What the mediation layer is started with; its environment part is this object itself.
 */
public class MediationConfig implements EnvConfig {
    /**
     * Any field whose builder setter was not called stays null.
     */
    protected Application application;
    protected AppConfig appConfig;
    /**
     * InitParams.Builder never sets this, so it stays null unless a subclass sets it.
     */
    protected BaseHandler baseHandler;
    protected ImageLoader imageLoader;
    protected AdConfig adConfig;
    protected HttpStack httpStack;
    protected UrlConfig urlConfig;
    protected boolean debug;

    public Application getApplication() {
        return application;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public EnvConfig getEnvConfig() {
        // The config is its own EnvConfig, so the URL config, HTTP stack and debug flag come from
        // the fields here.
        return this;
    }

    /**
     * Null unless the host gives one; the adapter then uses a main-thread DefaultBaseHandler.
     */
    public BaseHandler getBaseHandler() {
        return baseHandler;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * The host hands in no downloader of its own.
     */
    public Object getDownloader() {
        return null;
    }

    /**
     * The host hands in no logger of its own.
     */
    public Logger getLogger() {
        return null;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    @Override
    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    @Override
    public HttpStack getHttpStack() {
        return httpStack;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }
}
