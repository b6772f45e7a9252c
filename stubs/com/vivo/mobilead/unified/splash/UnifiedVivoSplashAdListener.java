package com.vivo.mobilead.unified.splash;

import com.vivo.mobilead.unified.base.VivoAdError;
import android.view.View;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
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
