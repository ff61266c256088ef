package com.fenvenex.shadow.branch.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.ShowCallback;
import com.fenvenex.shadow.mediation.api.SourceCallback;
import com.fenvenex.shadow.mediation.source.ShowableSource;
import com.fenvenex.shadow.mediation.source.SingleUrlListSource;
import com.fenvenex.shadow.mediation.source.ShowResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A network's rewarded video as a pooled material: its show, click and close events go to the
 * exposure/click reports and to the show callback, which learns whether the reward was earned.
 */
public abstract class RewardSource extends SingleUrlListSource {
    private ShowCallback showCallback;
    private boolean loaded;
    private boolean rewarded;

    protected RewardSource() {
        super(null);
    }

    protected abstract void showAd(Activity activity);

    @Override
    public boolean isValid() {
        // Valid only after deliverLoaded and before expiry.
        return loaded && !isExpired();
    }

    @Override
    public void show(Activity activity, ShowCallback callback) {
        // Stored before showing so that onAdClosed reports to the caller of this show.
        showCallback = callback;
        showAd(activity);
    }

    public void deliverLoaded(SourceCallback<ShowableSource> callback) {
        loaded = true;
        // The roll removes the delivered material from this list, so it must be mutable.
        List<ShowableSource> materials = new ArrayList<>();
        materials.add(this);
        callback.onSuccess(materials);
    }

    protected void onAdShown() {
        getCallbackProxy().onExposed();
    }

    protected void onAdClicked() {
        getCallbackProxy().onClicked();
    }

    protected void onAdRewarded() {
        // Set before the close event so onAdClosed reports the reward; it is never reset
        // afterwards.
        rewarded = true;
        getCallbackProxy().onFinished();
    }

    /**
     * ShowResult 1 when the reward was earned, 0 otherwise.
     */
    protected void onAdClosed() {
        // The close report goes first, then the show callback; a close without a prior show call
        // reaches no show callback.
        getCallbackProxy().onClosed();
        if (showCallback != null) {
            showCallback.onComplete(new ShowResult(rewarded ? 1 : 0));
        }
    }
}
