package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class RewardVideoAd extends StandInAd {
    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
    }

    public void show() {
    }

    public boolean isReady() {
        return false;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extra) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void setUseRewardCountdown(boolean use) {
    }

    public interface RewardVideoAdListener {
        default void onAdClick() {
        }

        default void onAdClose(float v) {
        }

        default void onAdFailed(String arg0) {
        }

        default void onAdLoaded() {
        }

        default void onAdShow() {
        }

        default void onAdSkip(float v) {
        }

        default void onRewardVerify(boolean arg0) {
        }

        default void onVideoDownloadFailed() {
        }

        default void onVideoDownloadSuccess() {
        }

        default void playCompletion() {
        }
    }
}
