package com.sigmob.windad.interstitial;

import com.sigmob.windad.WindAdError;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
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
