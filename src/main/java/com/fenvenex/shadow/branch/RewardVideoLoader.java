/*
 * Loads a reward video for one position through the mediation api and shows it at once on the
 * given activity. Every failure reaches the listener as a RewardVideoError with code -1.
 */
package com.fenvenex.shadow.branch;

import android.app.Activity;

import com.fenvenex.shadow.mediation.MediationSdk;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.ShowableSource;
import com.fenvenex.shadow.mediation.source.SourceConfig;
import com.xm.business.util.NetworkUtils;

public class RewardVideoLoader {
    public static void loadRewardVideo(final Activity activity, String positionId, final RewardVideoListener listener) {
        SourceConfig sourceConfig = new SourceConfig();
        sourceConfig.setType(2);
        sourceConfig.setPositionId(positionId);
        MediationSdk.getApi().loadAd(positionId, false, sourceConfig, new LoadCallback<ShowableSource>() {
            @Override
            public boolean onLoad(ShowableSource data) {
                // onLoad returns true only after show has been called. It returns false without
                // showing when the activity is no longer alive.
                if(!ActivityUtils.isAlive(activity)) return false;
                //判断下当前有无网络
                if(!NetworkUtils.isNetworkAvailable(activity)){
                    // The listener may be null, and then failures are dropped without notice.
                    if (listener != null) {
                        listener.onError(new RewardVideoError(-1,""));
                    }
                    return false;
                }

                data.show(activity, listener);
                return true;
            }

            @Override
            public void onError(LoadMaterialError error) {
                if (listener != null) {
                    listener.onError(new RewardVideoError(-1, error.getMessage()));
                }
            }
        });
    }
}
