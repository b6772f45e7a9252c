package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Sigmob ad SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is started a load answers the shared ad's listener at once (an error for an empty placement id), a show of a ready placement runs the ad's callbacks in order. */
public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd AD = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return AD;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        WindAdError error = WindAds.loadError(request.getPlacementId());
        if (error != null) {
            listener.onVideoAdLoadError(request.getPlacementId(), error);
        } else {
            ready.add(request.getPlacementId());
            listener.onVideoAdLoadSuccess(request.getPlacementId());
        }
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        ready.remove(placementId);
        listener.onVideoAdPlayStart(placementId);
        listener.onVideoAdReward(placementId, 1, "");
        listener.onVideoAdPlayEnd(placementId);
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }
}
