package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Sigmob ad SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is started a load answers the shared ad's listener at once (an error for an empty placement id), a show of a ready placement runs the ad's callbacks in order. */
public class WindInterstitialAd {
    private static final WindInterstitialAd AD = new WindInterstitialAd();
    private final Set<String> ready = new HashSet<>();
    private WindInterstitialAdListener listener;

    public static WindInterstitialAd sharedInstance() {
        return AD;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindInterstitialAdRequest request) {
        WindAdError error = WindAds.loadError(request.getPlacementId());
        if (error != null) {
            listener.onInterstitialAdLoadError(request.getPlacementId(), error);
        } else {
            ready.add(request.getPlacementId());
            listener.onInterstitialAdLoadSuccess(request.getPlacementId());
        }
    }

    public void show(Activity activity, WindInterstitialAdRequest request) {
        String placementId = request.getPlacementId();
        ready.remove(placementId);
        listener.onInterstitialAdPlayStart(placementId);
        listener.onInterstitialAdPlayEnd(placementId);
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }
}
