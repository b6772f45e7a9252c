/*
 * Wrapper contract for one loaded reward video ad, shown on a caller-supplied Activity. The
 * interaction listener reports show, bar click, close, completion, error, skip and the reward
 * check with amount and name, and the full-screen listener extends it. onShow on the load listener
 * has an empty default and gets the slot id and a count.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.ad.AdRecord;

public interface UnionRewardVideoAd {
    AdRecord getAdInfo();

    void setAdInfo(AdRecord adInfo);

    UnionRewardAdInteractionListener getAdInteractionListener();

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    String getCacheTime();

    String getCpm();

    String getId();

    int getProType();

    String getWfSort();

    boolean isApp();

    boolean isClose();

    boolean isValid();

    String source();

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    interface UnionRewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionRewardVideoAd ad);

        default void onShow(long slotId, int count) {
        }
    }
}
