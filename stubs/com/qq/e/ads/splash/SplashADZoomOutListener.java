package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface SplashADZoomOutListener {
    default boolean isSupportZoomOut() {
        return false;
    }

    default void onADClicked() {
    }

    default void onADDismissed() {
    }

    default void onADExposure() {
    }

    default void onADLoaded(long expireTimestamp) {
    }

    default void onADPresent() {
    }

    default void onADTick(long millisUntilFinished) {
    }

    default void onNoAD(AdError adError) {
    }

    default void onZoomOut() {
    }

    default void onZoomOutPlayFinish() {
    }
}
