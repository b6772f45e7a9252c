package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class WindRewardedVideoAd {
    public static WindRewardedVideoAd sharedInstance() {
        return new WindRewardedVideoAd();
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
    }

    public void show(Activity activity, WindRewardAdRequest request) {
    }

    public boolean isReady(String placementId) {
        return false;
    }
}
