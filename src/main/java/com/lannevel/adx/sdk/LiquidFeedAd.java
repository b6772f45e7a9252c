/*
 * Declares the native feed ad that AdLoader.loadFeedAd builds from each bid; the host reads its
 * texts and images and passes its own views to registerInteraction to get show and click
 * callbacks.
 */
package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ADX native feed ad (adview.FeedAd).
 */
public interface LiquidFeedAd {
    int getMode();
    int getType();
    String getTitle();
    String getDescreption();
    String getImageUrl();
    String getimageUrl2();
    String getImageUrl3();
    int getImageScaleType();
    Bitmap getLogo();
    String getPayload();
    String getUuid();
    String getExtraInfo();
    void registerInteraction(ViewGroup container, View clickView, InteractionListener listener);
    void setDownloadListener(LiquidAdDownloadListener listener);

    interface FeedAdListener {
        void onError(int code, String message);
        /**
         * May receive an empty list when the answer held only a backup list.
         */
        void onLoad(List<LiquidFeedAd> ads);
    }

    interface InteractionListener {
        void onAdShow(LiquidFeedAd ad);
        void onAdClick(View view, LiquidFeedAd ad);
    }
}
