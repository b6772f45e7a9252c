package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class KsDrawAd extends StandInAd {
    public View getDrawView(Context context) {
        return null;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
    }

    public interface AdInteractionListener {
        default void onAdClicked() {
        }

        default void onAdShow() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError() {
        }

        default void onVideoPlayPause() {
        }

        default void onVideoPlayResume() {
        }

        default void onVideoPlayStart() {
        }
    }
}
