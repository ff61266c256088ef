/*
 * Stand-in for the TordaVex patch SDK (outside code that no registry serves). It installs Tinker with the
 * app's own reporters (tinker.c.a, b, c), keeps the patch settings, channel and callbacks, and hands patch
 * results and rollbacks to the callbacks. The patch server is not rebuilt: no patch is fetched, and a
 * dynamic-config fetch answers onFail.
 */
package com.tordavex.sdk;

import android.content.Context;
import android.os.Build;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tordavex.sdk.server.callback.ConfigRequestCallback;
import com.tordavex.sdk.server.callback.RollbackCallBack;
import com.tordavex.sdk.tinker.c.a;
import com.tordavex.sdk.tinker.c.b;
import com.tordavex.sdk.tinker.c.c;
import com.tordavex.sdk.tinker.callback.ResultCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TordaVex {

    private static TordaVex instance;

    private final Context context;
    private final Map<String, String> patchConditions = new HashMap<>();
    private final Set<String> ignoreChannels = new HashSet<>();
    private String appChannel;
    private boolean fetchPatchUpdate;
    private int fetchPatchIntervalHours;
    private int fetchConfigIntervalHours;
    private boolean restartOnScreenOff;
    private boolean rollbackOnScreenOff;
    private ResultCallBack resultCallBack;
    private RollbackCallBack rollbackCallBack;

    private TordaVex(Context context) {
        this.context = context;
    }

    public static TordaVex init(ApplicationLike applicationLike) {
        if (instance == null) {
            Context context = applicationLike.getApplication();
            TinkerInstaller.install(applicationLike, new a(context), new c(context), new b(context),
                    ResultService.class, new UpgradePatch());
            instance = new TordaVex(context);
        }
        return instance;
    }

    public static TordaVex getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public TordaVex reflectPatchLibrary() {
        TinkerLoadLibrary.installNavitveLibraryABI(context, Build.CPU_ABI);
        return this;
    }

    public TordaVex setPatchCondition(String key, String value) {
        patchConditions.put(key, value);
        return this;
    }

    public TordaVex fetchPatchUpdate(boolean immediately) {
        fetchPatchUpdate = immediately;
        return this;
    }

    public TordaVex setFetchPatchIntervalByHours(int hours) {
        fetchPatchIntervalHours = hours;
        return this;
    }

    public TordaVex fetchDynamicConfig(ConfigRequestCallback callback, boolean immediately) {
        if (callback != null) {
            callback.onFail(new IOException("patch server not available"));
        }
        return this;
    }

    public TordaVex setFetchDynamicConfigIntervalByHours(int hours) {
        fetchConfigIntervalHours = hours;
        return this;
    }

    public TordaVex setAppChannel(String channel) {
        appChannel = channel;
        return this;
    }

    public TordaVex addIgnoreAppChannel(String channel) {
        ignoreChannels.add(channel);
        return this;
    }

    /** True when this build's channel is one that takes no patches. */
    public boolean isChannelIgnored() {
        return appChannel != null && ignoreChannels.contains(appChannel);
    }

    public TordaVex setPatchRestartOnSrceenOff(boolean restart) {
        restartOnScreenOff = restart;
        return this;
    }

    public TordaVex setPatchRollbackOnScreenOff(boolean rollback) {
        rollbackOnScreenOff = rollback;
        return this;
    }

    public TordaVex setPatchResultCallback(ResultCallBack callback) {
        resultCallBack = callback;
        return this;
    }

    public TordaVex setPatchRollBackCallback(RollbackCallBack callback) {
        rollbackCallBack = callback;
        return this;
    }

    /** Called when a loaded patch turned out to be rolled back. */
    public void onRollback() {
        if (rollbackCallBack != null) {
            rollbackCallBack.onPatchRollback();
        }
    }

    /** Tinker's result service: hands each patch result to the app's callback. */
    public static class ResultService extends DefaultTinkerResultService {
        @Override
        public void onPatchResult(PatchResult result) {
            super.onPatchResult(result);
            if (instance != null && instance.resultCallBack != null) {
                instance.resultCallBack.onPatchResult(result);
            }
        }
    }
}
