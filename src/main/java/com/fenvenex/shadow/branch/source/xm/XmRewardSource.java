package com.fenvenex.shadow.branch.source.xm;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvenex.shadow.mediation.api.MaterialInteractionListener;
import com.fenvenex.shadow.mediation.api.ShowCallback;
import com.fenvenex.shadow.mediation.source.SingleUrlListSource;
import com.fenvenex.shadow.mediation.source.ShowResult;
import com.fenvenex.xm.core.AdItem;
import com.fenvenex.xm.dialog.RewardVideoDialog;

/**
 * XM 激励视频素材：播放视频，播完后显示尾部弹窗，关闭时告知是否获得奖励（ShowResult 1）
 */
public class XmRewardSource extends SingleUrlListSource {

    private final AdItem adItem;

    public XmRewardSource(AdItem adItem) {
        super(adItem);
        this.adItem = adItem;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(adItem.getVideoUrl());
    }

    @Override
    public void show(Activity activity, final ShowCallback callback) {
        final MaterialInteractionListener proxy = getCallbackProxy();
        new RewardVideoDialog(activity, adItem, new MaterialInteractionListener() {
            // Set only by onFinished, so a close before the video ends gives ShowResult 0.
            private boolean rewarded;

            @Override
            public void onExposed() {
                proxy.onExposed();
            }

            @Override
            public void onClicked() {
                proxy.onClicked();
            }

            @Override
            public void onClosed() {
                proxy.onClosed();
                if (callback != null) {
                    // The proxy hears of the close first. A null callback only skips the result.
                    callback.onComplete(new ShowResult(rewarded ? 1 : 0));
                }
            }

            @Override
            public void onFinished() {
                rewarded = true;
                proxy.onFinished();
            }
        }).showAd();
    }
}
