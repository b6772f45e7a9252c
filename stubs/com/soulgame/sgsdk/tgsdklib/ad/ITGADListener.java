package com.soulgame.sgsdk.tgsdklib.ad;

/** Stand-in for the Soulgame TGSDK SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface ITGADListener {
    default void onInterstitialAdDidFailed(String adSource, String interstitialRewardUnitId, String pErrorMessage) {
    }

    default void onInterstitialAdLoaded(String adSource, String interstitialRewardUnitId) {
    }

    default void onRewardedVideoAdDidFailed(String adSource, String rewardedVideoId, String pErrorMessage) {
    }

    default void onRewardedVideoAdLoaded(String adSource, String rewardedVideoId) {
    }
}
