package com.kwad.sdk.api;

import android.app.Activity;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class KsFullScreenVideoAd extends StandInAd {
    public boolean isAdEnable() {
        return false;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
    }

    public interface FullScreenVideoAdInteractionListener {
        default void onAdClicked() {
        }

        default void onPageDismiss() {
        }

        default void onSkippedVideo() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError(int i, int i1) {
        }

        default void onVideoPlayStart() {
        }
    }
}
