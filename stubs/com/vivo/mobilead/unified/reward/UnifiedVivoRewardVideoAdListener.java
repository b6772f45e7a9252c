package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public interface UnifiedVivoRewardVideoAdListener {
    default void onAdClick() {
    }

    default void onAdClose() {
    }

    default void onAdFailed(VivoAdError vivoAdError) {
    }

    default void onAdReady() {
    }

    default void onAdShow() {
    }

    default void onRewardVerify() {
    }
}
