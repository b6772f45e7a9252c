package com.heytap.msp.mobad.api.listener;

/** Stand-in for the OPPO/Heytap SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface IRewardVideoAdListener {
    default void onAdClick(long l) {
    }

    default void onAdFailed(String message) {
    }

    default void onAdFailed(int errorCode, String errorMsg) {
    }

    default void onAdSuccess() {
    }

    default void onLandingPageClose() {
    }

    default void onLandingPageOpen() {
    }

    default void onReward(Object... objects) {
    }

    default void onVideoPlayClose(long l) {
    }

    default void onVideoPlayComplete() {
    }

    default void onVideoPlayError(String message) {
    }

    default void onVideoPlayStart() {
    }
}
