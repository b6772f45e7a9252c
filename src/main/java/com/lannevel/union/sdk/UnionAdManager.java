/*
 * Declares the ad request API for every format: callback loads for reward, full-screen, splash,
 * interstitial, banner, feed and draw ads, two synchronous loads that return a banner or feed
 * wrapper directly, and warm-up calls that preload waterfall results per format.
 */
package com.lannevel.union.sdk;

import java.util.List;

/**
 * 聚合广告管理：缓存优先，否则按配置的瀑布流/bidding 源加载
 */
public interface UnionAdManager {
    void loadRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener);

    void loadUnionVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener);

    void loadFullScreenVideoAd(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener);

    void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeoutMs);

    void loadInteractionExpressAdAsync(UnionAdSlot adSlot, UnionInteractionAd.UnionInteractionAdListener listener);

    void fetchBannerAd(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener);

    UnionBannerAd loadBannerAd(UnionAdSlot adSlot);

    UnionFeedAd loadFeedAd(UnionAdSlot adSlot);

    void loadFeedAdAsync(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener);

    void loadDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    /**
     * AdUnionTool calls this with delay 0, no slot id list and isManualPreload false once the ADX
     * config loads successfully.
     */
    void preLoadWfVideoAd(long delayTimes, List<Long> slotIds, boolean isManualPreload);

    void preloadBannerWf(UnionAdSlot adSlot);

    void preloadDrawAdWf(UnionAdSlot adSlot);

    void preloadFeedWf(UnionAdSlot adSlot);

    void preloadInteractionAdWf(UnionAdSlot adSlot);

    void preloadSplashAdWf(UnionAdSlot adSlot, long timeout);
}
