package com.valdanor.amiibo.rewardvideo;

import com.valdanor.amiibo.CloseType;

/**
 * Told what happens while a reward video shows; each method does nothing unless overridden.
 */
public interface RewardVideoAdListener {
    default void onAdShow() {
    }

    default void onAdClick() {
    }

    default void onVideoComplete() {
    }

    default void onReward() {
    }

    default void onSkippedVideo() {
    }

    default void onAdClose(CloseType closeType) {
    }
}
