package com.fenvenex.shadow.branch.source.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenvenex.shadow.branch.source.RewardSource;

/**
 * A CSJ rewarded video.
 */
class CsjRewardSource extends RewardSource implements TTRewardVideoAd.RewardAdInteractionListener {
    private final TTRewardVideoAd ad;

    CsjRewardSource(TTRewardVideoAd ad) {
        this.ad = ad;
        // Registered in the constructor so no show, click, reward or close event is missed.
        ad.setRewardAdInteractionListener(this);
    }

    @Override
    protected void showAd(Activity activity) {
        ad.showRewardVideoAd(activity);
    }

    @Override
    public void onAdShow() {
        onAdShown();
    }

    @Override
    public void onAdVideoBarClick() {
        onAdClicked();
    }

    @Override
    public void onRewardVerify(boolean verified) {
        // A failed verification leaves rewarded false, so closing reports result 0.
        if (verified) {
            onAdRewarded();
        }
    }

    @Override
    public void onAdClose() {
        onAdClosed();
    }
}
