package com.kwad.sdk.api;

import android.app.Activity;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Once the SDK has an app id a load answers its listener at once (an error for an unknown pos id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class KsRewardVideoAd extends StandInAd {
    private RewardAdInteractionListener listener;

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        listener.onVideoPlayStart();
        listener.onRewardVerify();
        listener.onVideoPlayEnd();
        listener.onPageDismiss();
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
