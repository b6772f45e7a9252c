package com.vivo.mobilead.unified.splash;

import com.vivo.mobilead.unified.base.VivoAdError;
import android.view.View;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public interface UnifiedVivoSplashAdListener {
    default void onAdClick() {
    }

    default void onAdFailed(VivoAdError vivoAdError) {
    }

    default void onAdReady(View view) {
    }

    default void onAdShow() {
    }

    default void onAdSkip() {
    }

    default void onAdTimeOver() {
    }
}
