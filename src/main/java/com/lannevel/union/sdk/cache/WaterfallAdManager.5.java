package com.lannevel.union.sdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fallback.InteractionWaterfall;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps per-slot waterfall and bidding ad caches in static maps shared across instances, and
 * schedules cache refills and bidding on the main looper.
 */
public class WaterfallAdManager implements UnionAdManager {

    /**
     * Each map is keyed by slot id. Lists written in this class are re-sorted after each insert.
     */
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();
    //每个广告位的瀑布流广告数据集合
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionSplashAd>> splashAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionBannerAd>> bannerAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoAdCache = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionRewardVideoAd>> biddingRewardVideoAds = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> biddingFullScreenVideoAds = new ConcurrentHashMap<>();

    /**
     * Holds the waterfall entries chosen for the current bidding round. It is cleared at the start
     * of each round.
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> biddingSoMap = new ConcurrentHashMap<>();
    /**
     * True while a bidding reward video request for the slot is in flight.
     */
    public static Map<Long, Boolean> biddingInProgress = new ConcurrentHashMap<>();

    /**
     * Delayed work is posted to the main thread, so callbacks scheduled here run there.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean biddingRequested = false;

    private boolean tryShowCachedSplash(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener,
                                        boolean fromTimeoutFallback) {
        if (CacheChecker.hasValidCacheForId(adSlot.getSlotId())) {
            // A valid cache is served only on a normal load; a call from the timeout fallback
            // always returns false, even when a cached splash exists.
            if  (listener != null && !fromTimeoutFallback) {
                BLogger.e("UAD_LOG", "读取瀑布流缓存开屏广告内容" + " cpm= " + splashAdCache.get(adSlot.getSlotId()).get(0).getCpm() +
                        "cacheTime=" + splashAdCache.get(adSlot.getSlotId()).get(0).getCacheTime() +
                        "wfSort=" + splashAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
                // The head of the list is taken as the ad to serve, and is the only entry consumed
                // per call.
                UnionSplashAd cacheSplashAd = splashAdCache.get(adSlot.getSlotId()).get(0);
                if (cacheSplashAd == null) return false;
                // The slot takes over the cached ad's cache time, sort and cpm so later reports
                // describe the served ad.
                adSlot.setCache_time(cacheSplashAd.getCacheTime());
                adSlot.setWf_switch("1");
                adSlot.setWf_sort(cacheSplashAd.getWfSort());
                adSlot.setCpm(cacheSplashAd.getCpm());
                adSlot.setAdCount(1);
                BLogger.d("UAD_LOG", "ad_show_source=" + cacheSplashAd.source());
                // The show is reported before the listener receives the ad, and the entry is
                // removed only after onLoad returns.
                AdEventReporter2.reportShow(cacheSplashAd.getAdInfo());
                listener.onLoad(cacheSplashAd);
                //用过的缓存删掉
                splashAdCache.get(cacheSplashAd.getAdInfo().getSlotId()).remove(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the wfSort of the head of the reward video cache, or of the full screen cache if the
     * reward cache is empty. It returns -1 when both are empty or the sort does not parse.
     */
    private int getOtherAdSort(long slotId) {
        int minWfSort = -1;
        try {
            String otherMinWfSort;
            if (rewardVideoAdCache.size() > 0 && rewardVideoAdCache.containsKey(slotId) && rewardVideoAdCache.get(slotId) != null &&
                    rewardVideoAdCache.get(slotId).size() >= 1) {
                otherMinWfSort = rewardVideoAdCache.get(slotId).get(0).getWfSort();
                minWfSort = Integer.parseInt(otherMinWfSort);
            } else if (fullScreenVideoAdCache.size() > 0 && fullScreenVideoAdCache.containsKey(slotId) && fullScreenVideoAdCache.get(slotId) != null &&
                    fullScreenVideoAdCache.get(slotId).size() >= 1) {
                otherMinWfSort = fullScreenVideoAdCache.get(slotId).get(0).getWfSort();
                minWfSort = Integer.parseInt(otherMinWfSort);
            }
        } catch (Exception e) {

        }
        BLogger.d("UAD_LOG", "OtherAD EndSort -->" + minWfSort);
        return minWfSort;
    }

    private int resolveCacheStrategy(UnionAdSlot adSlot) {

        long floorValue = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        int switchPower = AdTool.getAdTool().getAdxManager().getCacheSize(adSlot.getSlotId());
        // The strategy is 1 when neither the reward nor the full screen cache holds more than the
        // configured cache size, e.g. size 2 needs 3 cached ads. Otherwise it is 0 for a negative
        // other-slot id and 2 for any other value.
        if (!(rewardVideoAdCache.size() > 0 && rewardVideoAdCache.containsKey(adSlot.getSlotId()) && rewardVideoAdCache.get(adSlot.getSlotId()) != null &&
                rewardVideoAdCache.get(adSlot.getSlotId()).size() > switchPower)) {

            if (!(fullScreenVideoAdCache.size() > 0 && fullScreenVideoAdCache.containsKey(adSlot.getSlotId()) &&
                    fullScreenVideoAdCache.get(adSlot.getSlotId()) != null && fullScreenVideoAdCache.get(adSlot.getSlotId()).size() > switchPower))
                return 1;
            else if (floorValue < 0) {
                return 0;
            } else {
                return 2;
            }
        } else if (floorValue < 0) {
            return 0;
        } else {
            return 2;
        }
    }

    private void retryInteractionAd(long slotId,String wfSort) {
        boolean retry = false;
        // Retry is skipped only when at least two interstitials are cached and wfSort is not "-1".
        // Any other state triggers a retry.
        if (!(interactionAdCache.size() > 0 && interactionAdCache.containsKey(slotId) && interactionAdCache.get(slotId) != null &&
                interactionAdCache.get(slotId).size() >= 2 && !"-1".equals(wfSort))) {
            retry = true;
        }
        BLogger.d("UAD_LOG", "插屏是否进行重试 -->" + retry);
        if (!retry) return;

        // A fresh slot with a fixed 300x234 express size and one ad is used for the retry request.
        final UnionAdSlot adSlot1 = new UnionAdSlot.Builder().setSlotId(slotId).setExpressViewSize(300, 234)
                .setAdCount(1).build();
        // 1 marks a retry, 0 a first request.
        adSlot1.setRty_cn(1);
        BLogger.d("UAD_LOG", "插屏从顶部到第" + wfSort + "层重试");

        UnionInteractionAd.UnionInteractionAdListener adListener = new UnionInteractionAd.UnionInteractionAdListener() {

            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", "重试缓存插屏广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {

                if (ads == null) return;
                //重试成功 需要把历史缓存放进去
                if (interactionAdCache.get(adSlot1.getSlotId()) != null) {
                    for (int i = 0;i<ads.size();i++) {
                        interactionAdCache.get(adSlot1.getSlotId()).add(ads.get(i));
                    }
                    Collections.sort(interactionAdCache.get(adSlot1.getSlotId()), new ComparatorSort());
                    BLogger.d("UAD_LOG", "重试缓存瀑布流插屏广告成功 size = " + interactionAdCache.get(adSlot1.getSlotId()).size());
                }
            }
        };

        final List<AdSetting.Data.As.Wf.So> waterfallList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot1.getSlotId());
        // wfSort is a zero-based layer index, so "2" gives the top 3 layers. A non-numeric value
        // throws NumberFormatException here.
        int value = Integer.parseInt(wfSort) + 1;
        // a sort of -1 retries the whole waterfall
        if (value == 0) {
            value = waterfallList.size();
        }
        List<AdSetting.Data.As.Wf.So> targetWfList = new ArrayList<>();
        // The check is on value, not on i, so a value above the list size adds nothing and
        // buildAdTypeInfo receives an empty list.
        for(int i = 0;i<value;i++) {
           if (value <= waterfallList.size())
               targetWfList.add(waterfallList.get(i));
        }
        final InteractionWaterfall waterfall = new InteractionWaterfall(adSlot1, targetWfList, adListener,true);

        //开始全部重新请求
        AdTypeInfo info = buildAdTypeInfo(targetWfList);
        if (info == null) {
            return;
        }

        //移除上一个库存的请求缓存队列数据
        targetWfList.remove(0);

        //设置查询到的瀑布流头部加载到的第一条数据详情
        adSlot1.setWf_switch("1");

        String channelName = info.getSource();
        String placementId = info.getUnitId();

        adSlot1.setCpm(info.getCpm());
        adSlot1.setWf_sort(info.getWf_sort() + "");
        adSlot1.setValid_time(info.getValid_time());
        adSlot1.setUnitId(placementId);
        adSlot1.setSlotType(info.getSt());
        AdEventReporter2.reportSlot(adSlot1, channelName);

        loadInteractionAd(adSlot1, channelName, adListener, waterfall,true);
    }


    private void preloadBiddingAds(long delayMillis, List<Long> downloadList, final boolean hasBiddingListener) {
        // An empty or null list falls back to the slot ids buffered by the ADX manager. If that is
        // empty too, nothing is scheduled.
        if (downloadList == null || downloadList.size() == 0) {
            downloadList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        if (downloadList == null || downloadList.size() == 0) return;
        final List<Long> ids = downloadList;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               // The countdown restarts on every scheduled run, before any request is made.
               BiddingTimerManager.getInstance().startCountDown(timeCallback);
                for (int i = 0; i < ids.size(); i++) {
                    List<AdSetting.Data.As.Wf.Bso> list = AdTool.getAdTool().getAdxManager().getBsoListNew(ids.get(i));
                    // The slot's old bidding reward ads are discarded before the new round refills
                    // the list.
                    if (biddingRewardVideoAds.containsKey(ids.get(i)))
                        biddingRewardVideoAds.get(ids.get(i)).clear();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            // Each bidding entry gets its own single-ad slot, so one slot id can
                            // have several requests in flight.
                            final UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(ids.get(i)).setAdCount(1).build();
                            BLogger.d("UAD_BIDDING_NEW_LOG", hasBiddingListener ? "发起第三方new bidding竞价重试请求:slot_id=" + ids.get(i) : "发起第三方new bidding竞价请求:slot_id=" + ids.get(i));
                            if (hasBiddingListener) {
                                adSlot.setRty_cn(1);
                            }// 0首次请求，1 重试
                            loadBiddingVideo(adSlot, list.get(j), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_BIDDING_NEW_LOG", adSlot.getSlotId() + ":bidding缓存激励视频失败: " + message);
                                }

                                @Override
                                public void onLoad(UnionRewardVideoAd ad) {
                                    try {
                                        BLogger.e("UAD_BIDDING_NEW_LOG", hasBiddingListener ? Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 重试缓存bidding激励视频成功 cpm=" + ad.getCpm()
                                                + " unitId=" + ad.getAdInfo().getUnitId() : Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + ad.getCpm()
                                                + " unitId=" + ad.getAdInfo().getUnitId());
                                        if (ad.getAdInfo() != null)
                                            ad.getAdInfo().setCached(true);
                                        if (biddingRewardVideoAds.containsKey(adSlot.getSlotId())) {
                                            biddingRewardVideoAds.get(adSlot.getSlotId()).add(ad);
                                            // The list is re-sorted after every insert so callers
                                            // can take index 0.
                                            Collections.sort(biddingRewardVideoAds.get(adSlot.getSlotId()), new ComparatorSort());
                                        } else {
                                            List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
                                            rewardVideoAds.add(ad);
                                            biddingRewardVideoAds.put(adSlot.getSlotId(), rewardVideoAds);
                                        }
                                        // A higher-price request follows only a first load. Retry
                                        // loads do not trigger one.
                                        if (!hasBiddingListener) {
                                            requestHighPrice(adSlot.getSlotId(), false, ad.getCpm());
                                        }
                                        BLogger.d("UAD_BIDDING_NEW_LOG", hasBiddingListener ? "bidding新队列激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + biddingRewardVideoAds.get(adSlot.getSlotId()).size() :
                                                "bidding新队列激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + biddingRewardVideoAds.get(adSlot.getSlotId()).size());
                                    } catch (Exception e) {
                                        BLogger.e("UAD_BIDDING_NEW_LOG", "bidding新队列激励视频缓存异常: " + e.getMessage());
                                    }
                                }
                            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_BIDDING_NEW_LOG", "缓存bidding全屏视频失败: " + message);
                                }

                                @Override
                                public void onLoad(UnionFullScreenVideoAd ad) {
                                    try {
                                        BLogger.e("UAD_BIDDING_NEW_LOG", "缓存bidding全屏视频成功 cpm=" + ad.getCpm());
                                        if (biddingFullScreenVideoAds.containsKey(adSlot.getSlotId())) {
                                            biddingFullScreenVideoAds.get(adSlot.getSlotId()).add(ad);
                                            Collections.sort(biddingFullScreenVideoAds.get(adSlot.getSlotId()), new FullComparatorSort());
                                        } else {
                                            List<UnionFullScreenVideoAd> fullScreenVideoAds = new ArrayList<>();
                                            fullScreenVideoAds.add(ad);
                                            biddingFullScreenVideoAds.put(adSlot.getSlotId(), fullScreenVideoAds);
                                        }
                                        BLogger.d("UAD_BIDDING_NEW_LOG", "bidding全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + biddingFullScreenVideoAds.get(adSlot.getSlotId()).size());
                                    } catch (Exception e) {
                                        BLogger.e("UAD_BIDDING_NEW_LOG", "bidding全屏视频缓存异常: " + e.getMessage());
                                    }
                                }
                            }, true);
                        }
                    }
                }
            }
        }, delayMillis);
    }

    private void startBidding(final long slotId,boolean byCallback) {
        boolean enter = CacheChecker.shouldBid(slotId);
        if (!enter) return;
        BLogger.d("UAD_LOG", slotId + "是否进行竞价请求 -->" + !biddingRequested);
        // The flag is set before the delayed post, so a second call made meanwhile returns here.
        if (biddingRequested) return;
        biddingRequested = true;
        // The request goes to the bidding slot from the ADX manager. The slotId argument is used
        // only for the offset lookup and the retry check.
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        final UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(biddingSlotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(biddingSlotId))
                .setAdCount(1).build();
        adSlot.setBiddingSlot(byCallback);
        adSlot.setBidding(true);
        // A zero delay still defers the work to a later pass of the main looper, after the caller
        // returns.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
                // Bidding needs a non-empty waterfall whose first entry has a non-empty Si.
                boolean isEnableBidding = !(wfSoList == null || wfSoList.size() == 0
                        || TextUtils.isEmpty(wfSoList.get(0).getSi()));
                if (isEnableBidding) {
                    //查询到瀑布流中的第一个的wfSort，开始从顶部到这个wfSort认为，发起竞价
                    int biddingOffset = CacheChecker.getBiddingOffset(slotId, wfSoList);
                    BLogger.d("UAD_LOG", "从顶部到第" + biddingOffset + "层进行竞价请求");
                    //清除以前的竞价bsolist队列数据
                    if (biddingSoMap.containsKey(adSlot.getSlotId()))
                        biddingSoMap.get(adSlot.getSlotId()).clear();
                    else
                        biddingSoMap.put(adSlot.getSlotId(), new Vector<>());
                    if (biddingOffset < 0) {
                        return;
                    }
                    // Clamps the offset to the last index, e.g. offset 5 with 4 entries gives
                    // endSort 3 (entries 0 to 3), while offset 2 gives entries 0 to 2.
                    int endSort = (biddingOffset + 1) > wfSoList.size() ? wfSoList.size() - 1 : biddingOffset;
                    for (int i = 0; i < endSort + 1; i++) {
                        biddingSoMap.get(adSlot.getSlotId()).add(wfSoList.get(i));
                    }

                    BLogger.d("UAD_LOG", "竞价 slotId=" + adSlot.getSlotId() + " wfList.size= " + biddingSoMap.get(adSlot.getSlotId()).size());
                    // Only the reward video callbacks set this back to false. The full screen
                    // callbacks leave it as it is.
                    biddingInProgress.put(adSlot.getSlotId(), true);
                    requestConcurrentAd(adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("UAD_LOG", "竞价 " + "缓存激励视频失败: " + message);
                            AdEventReporter2.reportUnionSlots(adSlot);
                            biddingInProgress.put(adSlot.getSlotId(), false);
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            try {
                                AdEventReporter2.reportUnionSlots(adSlot);
                                biddingInProgress.put(adSlot.getSlotId(), false);
                                BLogger.e("UAD_LOG", Thread.currentThread().getName() + " 竞价" + " slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().getUnitId());
                                if (rewardVideoAdCache.containsKey(adSlot.getSlotId())) {
                                    rewardVideoAdCache.get(adSlot.getSlotId()).add(ad);
                                    Collections.sort(rewardVideoAdCache.get(adSlot.getSlotId()), new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
                                    rewardVideoAds.add(ad);
                                    rewardVideoAdCache.put(adSlot.getSlotId(), rewardVideoAds);
                                }
                                BLogger.d("UAD_LOG", "竞价 " + "瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + rewardVideoAdCache.get(adSlot.getSlotId()).size());
                                // The retry check uses the caller's slotId, not the bidding slot
                                // id that keys the cache.
                                checkBiddingRetry(slotId, ad, 2);
                            } catch (Exception e) {
                                BLogger.e("UAD_LOG", "竞价 " + "激励视频缓存异常: " + e.getMessage());
                            }
                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("UAD_LOG", "竞价 " + "缓存全屏视频失败: " + message);
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {
                            try {
                                BLogger.e("UAD_LOG", "竞价 " + "缓存全屏视频成功 cpm=" + ad.getCpm());
                                if (fullScreenVideoAdCache.containsKey(adSlot.getSlotId())) {
                                    fullScreenVideoAdCache.get(adSlot.getSlotId()).add(ad);
                                    Collections.sort(fullScreenVideoAdCache.get(adSlot.getSlotId()), new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> fullScreenVideoAds = new ArrayList<>();
                                    fullScreenVideoAds.add(ad);
                                    fullScreenVideoAdCache.put(adSlot.getSlotId(), fullScreenVideoAds);
                                }
                                BLogger.d("UAD_LOG", "竞价 " + "瀑布流全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + fullScreenVideoAdCache.get(adSlot.getSlotId()).size());
                                BLogger.d("UAD_LOG", "竞价 wfSoList.size= " + wfSoList.size());
                            } catch (Exception e) {
                                BLogger.e("UAD_LOG", "竞价 " + "全屏视频缓存异常: " + e.getMessage());
                            }
                        }
                    }, true);
                }
            }

        }, 0);
    }
}
