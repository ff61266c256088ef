/*
 * Stand-in for the CSJ (ByteDance ad network) ad manager: no ad network here. It serves one
 * placeholder rewarded video per load.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onError(int code, String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TTAdManager(Context context, String appId, String appName) {
    }

    public void loadRewardVideoAd(String codeId, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            }
        });
    }
}
