package com.kwad.sdk.api;

import java.util.List;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class KsLoadManager {
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
    }

    public interface DrawAdListener {
        default void onDrawAdLoad(List<KsDrawAd> ksDrawAds) {
        }

        default void onError(int code, String msg) {
        }
    }

    public interface FeedAdListener {
        default void onError(int code, String msg) {
        }

        default void onFeedAdLoad(List<KsFeedAd> adList) {
        }
    }

    public interface FullScreenVideoAdListener {
        default void onError(int code, String msg) {
        }

        default void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
        }

        default void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
        }
    }

    public interface InterstitialAdListener {
        default void onError(int code, String msg) {
        }

        default void onInterstitialAdLoad(List<KsInterstitialAd> list) {
        }

        default void onRequestResult(int code) {
        }
    }

    public interface RewardVideoAdListener {
        default void onError(int code, String msg) {
        }

        default void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        }

        default void onRewardVideoResult(List<KsRewardVideoAd> list) {
        }
    }

    public interface SplashScreenAdListener {
        default void onError(int code, String msg) {
        }

        default void onRequestResult(int i) {
        }

        default void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        }
    }
}
