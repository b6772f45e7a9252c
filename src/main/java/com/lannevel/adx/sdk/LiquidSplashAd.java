/*
 * Declares the splash ad that AdLoader.loadSplashAd builds from the first bid, with its view and
 * its interaction callbacks.
 */
package com.lannevel.adx.sdk;

import android.view.View;

/**
 * ADX splash ad (adview.SplashAdImpl).
 */
public interface LiquidSplashAd {
    View getView();
    int getType();
    String getUuid();
    String getExtraInfo();
    void setInteractionListener(InteractionListener listener);
    void setDownloadListener(LiquidAdDownloadListener listener);

    interface SplashAdListener {
        void onError(int code, String message);
        /**
         * Never called with an empty answer; AdLoader reports error 60003 instead.
         */
        void onLoad(LiquidSplashAd ad);
    }

    interface InteractionListener {
        void onAdShow(View view);
        void onAdClick(View view);
        void onAdSkip();
        void onAdTimeOver();
    }
}
