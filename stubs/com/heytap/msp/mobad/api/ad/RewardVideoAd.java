package com.heytap.msp.mobad.api.ad;

import android.content.Context;

/** Stand-in for the OPPO/Heytap SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class RewardVideoAd {
    public RewardVideoAd(Context context, String posId, com.heytap.msp.mobad.api.listener.IRewardVideoAdListener listener) {
    }

    public void loadAd(com.heytap.msp.mobad.api.params.RewardVideoAdParams params) {
    }

    public void showAd() {
    }

    public boolean isReady() {
        return false;
    }

    public int getECPM() {
        return 0;
    }

    public void notifyRankWin(int price) {
    }

    public void notifyRankLoss(int reason, String winner, int price) {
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
