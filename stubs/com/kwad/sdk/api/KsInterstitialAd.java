package com.kwad.sdk.api;

import android.app.Activity;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class KsInterstitialAd extends StandInAd {
    public void setAdInteractionListener(AdInteractionListener listener) {
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
    }

    public interface AdInteractionListener {
        default void onAdClicked() {
        }

        default void onAdClosed() {
        }

        default void onAdShow() {
        }

        default void onPageDismiss() {
        }

        default void onSkippedAd() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError(int i, int i1) {
        }

        default void onVideoPlayStart() {
        }
    }
}
