package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public interface ExpressInterstitialListener {
    default void onADExposed() {
    }

    default void onADExposureFailed() {
    }

    default void onADLoaded() {
    }

    default void onAdCacheFailed() {
    }

    default void onAdCacheSuccess() {
    }

    default void onAdClick() {
    }

    default void onAdClose() {
    }

    default void onAdFailed(int reasonCode, String message) {
    }

    default void onLpClosed() {
    }

    default void onNoAd(int reasonCode, String message) {
    }

    default void onVideoDownloadFailed() {
    }

    default void onVideoDownloadSuccess() {
    }
}
