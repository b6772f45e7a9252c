package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty place id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class FullScreenVideoAd extends StandInAd {
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        super(adPlaceId);
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded();
        listener.onVideoDownloadSuccess();
    }

    @Override
    void onFailed(String message) {
        listener.onAdFailed(message);
    }

    public void show() {
        listener.onAdShow();
        listener.playCompletion();
        listener.onAdClose(1f);
    }

    public interface FullScreenVideoAdListener {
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

        default void onVideoDownloadFailed() {
        }

        default void onVideoDownloadSuccess() {
        }

        default void playCompletion() {
        }
    }
}
