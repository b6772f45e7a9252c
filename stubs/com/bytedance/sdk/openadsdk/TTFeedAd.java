package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** Stand-in for the Pangle (CSJ) ad SDK, which cannot be reached here: a feed ad with a video view. */
public class TTFeedAd extends TTNativeAd {
    private final View adView;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    TTFeedAd(Context context) {
        adView = new View(context);
    }

    public void setVideoAdListener(VideoAdListener listener) {
        listener.onVideoLoad(this);
    }

    public View getAdView() {
        return adView;
    }

    public double getVideoDuration() {
        return 0;
    }

    public TTImage getVideoCoverImage() {
        return null;
    }
}
