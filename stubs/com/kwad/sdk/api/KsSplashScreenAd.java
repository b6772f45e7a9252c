package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Once the SDK has an app id a load answers its listener at once (an error for an unknown pos id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class KsSplashScreenAd extends StandInAd {
    /** The splash view: once on screen it runs show start and show end. */
    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        return new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                listener.onAdShowStart();
                listener.onAdShowEnd();
            }
        };
    }

    public interface SplashScreenAdInteractionListener {
        default void onAdClicked() {
        }

        default void onAdShowEnd() {
        }

        default void onAdShowError(int code, String msg) {
        }

        default void onAdShowStart() {
        }

        default void onDownloadTipsDialogCancel() {
        }

        default void onDownloadTipsDialogDismiss() {
        }

        default void onDownloadTipsDialogShow() {
        }

        default void onSkippedAd() {
        }
    }
}
