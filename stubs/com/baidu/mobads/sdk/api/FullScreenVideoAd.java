package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class FullScreenVideoAd extends StandInAd {
    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
    }

    public void show() {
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
