package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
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
