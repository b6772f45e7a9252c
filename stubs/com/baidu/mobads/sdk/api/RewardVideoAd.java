package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty place id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class RewardVideoAd extends StandInAd {
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(adPlaceId);
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        ready = true;
        listener.onAdLoaded();
        listener.onVideoDownloadSuccess();
    }

    @Override
    void onFailed(String message) {
        listener.onAdFailed(message);
    }

    public void show() {
        ready = false;
        listener.onAdShow();
        listener.onRewardVerify(true);
        listener.playCompletion();
        listener.onAdClose(1f);
    }

    public boolean isReady() {
        return ready;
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
