package com.sigmob.windad.interstitial;

import com.sigmob.windad.WindAdError;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public interface WindInterstitialAdListener {
    default void onInterstitialAdLoadError(String placementId, WindAdError error) {
    }

    default void onInterstitialAdLoadSuccess(String placementId) {
    }

    default void onInterstitialAdPlayEnd(String placementId) {
    }

    default void onInterstitialAdPlayError(String placementId, WindAdError error, String placementId1) {
    }

    default void onInterstitialAdPlayStart(String placementId) {
    }
}
