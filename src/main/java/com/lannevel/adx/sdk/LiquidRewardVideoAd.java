/*
 * Declares the reward video ad returned by AdLoader.loadRewardVideoAd: its bid values, its backup
 * list, the call that shows it, and the listeners that the player reads back through the getters.
 */
package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/**
 * ADX reward video ad (adview.RewardVideoAd2), shown by ad.RewardVideoLauncher.
 */
public interface LiquidRewardVideoAd {
    String getCacheTime();
    boolean isApp();
    String getCpm();
    String getId();
    int getType();
    String getPayload();
    List<String> getAdxBackupList();
    String getUuid();
    String getExtraInfo();
    void showRewardVideoAd(Activity activity, boolean preload);
    void setInteractionListener(InteractionListener listener);
    InteractionListener getInteractionListener();
    void setDownloadListener(LiquidAdDownloadListener listener);
    LiquidAdDownloadListener getDownloadListener();
    String source();

    interface RewardVideoAdListener {
        void onError(int code, String message);
        /**
         * The ad may carry no bid, only a backup list, when the server returned no bids.
         */
        void onLoad(LiquidRewardVideoAd ad);
    }

    interface InteractionListener {
        void onAdShow();
        void onAdClick(int second);
        void onVideoComplete();
        void onRewardVerify();
        void onAdClose();
    }
}
