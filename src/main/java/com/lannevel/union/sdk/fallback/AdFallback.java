package com.lannevel.union.sdk.fallback;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * 广告补偿接口
 */
public interface AdFallback {
    /**
     * 监听广告请求失败,进行补偿请求
     *
     * @param platformId 请求失败的渠道id
     */
    void onAdFailed(String platformId);

    /**
     * 补发广告请求
     *
     * @param sdkName    补余渠道
     * @param requestSdk 上次请求的渠道id
     */
    void loadSdk(String sdkName, String requestSdk);

    /**
     * @param cacheInfo     已缓存的内容
     * @param rewardFetcher 激励视频广告
     */
    void onCachedAds(List<String> cacheInfo, UnionRewardVideoAd rewardFetcher);

    /**
     * 判断是否已经没有补偿渠道了
     *
     * @return 是否没有补偿渠道了
     */
    boolean isExhausted();

    /**
     * FullScreenVideoFallback, DrawVideoFallback, FeedFallback and SimpleFeedFallback implement
     * this as a no-op, so calling it never resets their queues or counters.
     */
    void clear();

    /**
     * 加载下一个渠道的广告
     *
     * @param errorSdk 请求失败渠道
     */
    void loadNext(String errorSdk);
}
