package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Once the SDK has an app id a load answers its listener at once (an error for an unknown pos id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class KsDrawAd extends StandInAd {
    private AdInteractionListener listener;

    /** The draw view: once on screen it runs show and play start. */
    public View getDrawView(Context context) {
        return new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            }
        };
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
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
