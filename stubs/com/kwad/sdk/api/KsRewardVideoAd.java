package com.kwad.sdk.api;

import android.app.Activity;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class KsRewardVideoAd extends StandInAd {
    public boolean isAdEnable() {
        return false;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
    }

    public interface RewardAdInteractionListener {
        default void onAdClicked() {
        }

        default void onExtraRewardVerify(int extraRewardType) {
        }

        default void onPageDismiss() {
        }

        default void onRewardStepVerify(int taskType, int currentTaskStatus) {
        }

        default void onRewardVerify() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError(int i, int i1) {
        }

        default void onVideoPlayStart() {
        }

        default void onVideoSkipToEnd(long video_skip_progress) {
        }
    }
}
