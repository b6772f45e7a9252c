package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface UnifiedVivoInterstitialAdListener {
    default void onAdClick() {
    }

    default void onAdClose() {
    }

    default void onAdFailed(VivoAdError vivoAdError) {
    }

    default void onAdReady() {
    }

    default void onAdShow() {
    }
}
