package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class KsSplashScreenAd extends StandInAd {
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return null;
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
