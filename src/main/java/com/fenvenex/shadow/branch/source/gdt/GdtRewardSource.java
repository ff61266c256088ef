package com.fenvenex.shadow.branch.source.gdt;

import android.app.Activity;
import android.content.Context;

import com.fenvenex.shadow.branch.source.RewardSource;
import com.fenvenex.shadow.mediation.api.SourceCallback;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.ShowableSource;
import com.qq.e.comm.ads.RewardVideoAD;

/**
 * A GDT rewarded video.
 */
class GdtRewardSource extends RewardSource implements RewardVideoAD.RewardVideoADListener {
    private final RewardVideoAD rewardVideoAD;
    private final SourceCallback<ShowableSource> loadCallback;
    /**
     * Set by the first load outcome. After that, onError no longer reports to loadCallback.
     */
    private boolean loadFinished;

    GdtRewardSource(Context context, String posId, SourceCallback<ShowableSource> loadCallback) {
        this.loadCallback = loadCallback;
        // The ad reports back through this object, so the listener methods below must stay wired
        // to it.
        this.rewardVideoAD = new RewardVideoAD(context, posId, this);
    }

    void load() {
        rewardVideoAD.loadAD();
    }

    @Override
    protected void showAd(Activity activity) {
        rewardVideoAD.showAD(activity);
    }

    @Override
    public void onADLoad() {
        // Set before delivering, so an error raised during or after delivery is not reported as a
        // load failure.
        loadFinished = true;
        deliverLoaded(loadCallback);
    }

    @Override
    public void onADShow() {
        onAdShown();
    }

    @Override
    public void onADClick() {
        onAdClicked();
    }

    @Override
    public void onReward() {
        onAdRewarded();
    }

    @Override
    public void onADClose() {
        onAdClosed();
    }

    /**
     * Only a load failure is reported; the roll has already moved on from a loaded ad.
     */
    @Override
    public void onError(int code, String message) {
        if (!loadFinished) {
            loadFinished = true;
            loadCallback.onError(new LoadMaterialError(code, message));
        }
    }
}
