package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.core.response.model.AdInfo;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Once the SDK has an app id a load answers its listener at once (an error for an unknown pos id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class KsRewardVideoAd extends StandInAd {
    /** The app every reward ad advertises for download. */
    public static final String APP = "com.kwad.advertised";
    private final AdInfo mAdInfo = new AdInfo();
    private RewardAdInteractionListener listener;

    public KsRewardVideoAd() {
        mAdInfo.adBaseInfo = new AdInfo.AdBaseInfo();
        mAdInfo.adBaseInfo.appPackageName = APP;
    }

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

    /** A tap on the shown ad's download button. */
    public void click() {
        listener.onAdClicked();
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
