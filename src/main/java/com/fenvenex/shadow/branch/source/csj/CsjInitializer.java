package com.fenvenex.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenvenex.shadow.mediation.api.Loader;
import com.fenvenex.shadow.mediation.api.SourceCallback;
import com.fenvenex.shadow.mediation.service.MediationApi;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.ShowableSource;

/**
 * 穿山甲激励视频的加载器
 */
public class CsjInitializer {
    /**
     * 穿山甲在策略中的来源类型
     */
    public static final int SOURCE_TYPE = 2;

    public static void init(MediationApi api, final AdManagerProvider provider) {
        // Registered under SOURCE_TYPE, so strategy entries of type 2 are loaded through this
        // loader.
        api.registerLoader(SOURCE_TYPE, new Loader<ShowableSource>() {
            @Override
            public void load(Context context, LoadRecord record, final SourceCallback<ShowableSource> callback) {
                // Looked up on every load instead of at registration, so an ad manager started
                // later is still picked up.
                TTAdManager adManager = provider.getAdManager();
                if (adManager == null) {
                    callback.onError(new LoadMaterialError(-1, "sdk not initialized"));
                    return;
                }
                // Each successful load wraps the ad in a new CsjRewardSource and delivers it as a
                // one-element list.
                adManager.loadRewardVideoAd(record.codeId, new TTAdManager.RewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        new CsjRewardSource(ad).deliverLoaded(callback);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onError(new LoadMaterialError(code, message));
                    }
                });
            }
        });
    }
}
