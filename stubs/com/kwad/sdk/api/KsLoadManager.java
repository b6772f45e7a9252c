/*
 * Each load calls its listener before returning and makes no network request, where the Kuaishou
 * SDK fetches its ads from its servers. A scene whose pos id is not above zero gets onError with
 * code 40003. Otherwise the scene gets adNum new ads, which is one unless its builder set another
 * count. A splash load always gets exactly one ad.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class KsLoadManager {
    private static final int NO_AD = 40003;

    /** Ads for the scene: adNum of them, none for an unknown pos id. */
    private static <T> List<T> ads(KsScene scene, Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; scene.getPosId() > 0 && i < scene.getAdNum(); i++) {
            ads.add(ad.get());
        }
        return ads;
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        List<KsFeedAd> ads = ads(scene, KsFeedAd::new);
        if (ads.isEmpty()) {
            listener.onError(NO_AD, "no ad");
        } else {
            listener.onFeedAdLoad(ads);
        }
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        List<KsFullScreenVideoAd> ads = ads(scene, KsFullScreenVideoAd::new);
        if (ads.isEmpty()) {
            listener.onError(NO_AD, "no ad");
        } else {
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        }
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        List<KsInterstitialAd> ads = ads(scene, KsInterstitialAd::new);
        if (ads.isEmpty()) {
            listener.onError(NO_AD, "no ad");
        } else {
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        }
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        List<KsRewardVideoAd> ads = ads(scene, KsRewardVideoAd::new);
        if (ads.isEmpty()) {
            listener.onError(NO_AD, "no ad");
        } else {
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        }
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (scene.getPosId() <= 0) {
            listener.onError(NO_AD, "no ad");
        } else {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        }
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        List<KsDrawAd> ads = ads(scene, KsDrawAd::new);
        if (ads.isEmpty()) {
            listener.onError(NO_AD, "no ad");
        } else {
            listener.onDrawAdLoad(ads);
        }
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
