package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdError;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface WindRewardedVideoAdListener {
    default void onVideoAdClicked(String s, String s1) {
    }

    default void onVideoAdLoadError(String s, WindAdError windAdError) {
    }

    default void onVideoAdLoadSuccess(String placementId) {
    }

    default void onVideoAdPlayEnd(String s) {
    }

    default void onVideoAdPlayError(String s, WindAdError windAdError, String s1) {
    }

    default void onVideoAdPlayStart(String s) {
    }

    default void onVideoAdReward(String s, int i, String s1) {
    }
}
