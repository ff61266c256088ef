/*
 * Stand-in for the CSJ (ByteDance ad network) ad manager: no ad network here. A load for a slot with
 * no code id answers an error (no fill), as the network does for a slot it doesn't know; for a code id
 * it serves one placeholder rewarded video.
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

    public void loadRewardVideoAd(final String codeId, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (codeId == null || codeId.isEmpty()) {
                    listener.onError(20001, "no fill");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            }
        });
    }
}
