package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface SplashInteractionListener {
    default void onADLoaded() {
    }

    default void onAdCacheFailed() {
    }

    default void onAdCacheSuccess() {
    }

    default void onAdClick() {
    }

    default void onAdDismissed() {
    }

    default void onAdFailed(String error) {
    }

    default void onAdPresent() {
    }

    default void onLpClosed() {
    }
}
