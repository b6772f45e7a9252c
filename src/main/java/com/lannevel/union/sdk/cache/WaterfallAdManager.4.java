package com.lannevel.union.sdk.cache;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes each ad type to its network loader and serves ads from per-slot static caches first. For
 * splash, every configured source is loaded in parallel.
 */
public class WaterfallAdManager implements UnionAdManager {

    /**
     * Static, so the caches are shared by all instances. Keyed by slot id; the takers read index 0
     * as the next ad to serve.
     */
    public static Map<Long, List<UnionBannerAd>> bannerAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionDrawVideoAd>> drawVideoAdCache = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so the splash timeout check always runs on the main thread.
     */
    private Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * Instance field shared by overlapping splash loads. Once true, the timeout runnable no longer
     * calls onLoad.
     */
    private boolean splashLoaded = false;
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();

    /**
     * Waterfall splash ads; bidding splash ads go to splashAdBackupCache below.
     */
    public static Map<Long, List<UnionSplashAd>> splashAdCache = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionSplashAd>> splashAdBackupCache = new ConcurrentHashMap<>();

    // Loads all bidding and waterfall splash sources in parallel and caches every loaded ad.
    private void loadSplashAd2(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long time) {
        List<AdSetting.Data.As.Wf.Bso> wfBsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        AtomicInteger completedTasks = new AtomicInteger();
        int total = wfBsoList.size();
        // Every source, bidding or waterfall, counts once toward the total. For example, 2 bidding
        // plus 3 waterfall sources give total2 = 5: the pool gets 5 threads and
        // handleSplashCallback is told to expect 5 completions.
        int total2 = wfList != null ? total + wfList.size() : total;
        // Reset before any task starts, so a flag left true by an earlier call cannot block
        // delivery for this one.
        splashLoaded = false;
        // At least one source must be configured, since newFixedThreadPool rejects a size of zero.
        ExecutorService executorService = Executors.newFixedThreadPool(total2);
        if (wfBsoList != null) {
            for (int i = 0; i < wfBsoList.size(); i++) {
                // Per-iteration copies, because the anonymous Runnable can only capture
                // effectively final variables and the loop counter i is not.
                List<AdSetting.Data.As.Wf.Bso> bsoList = wfBsoList;
                int index = i;
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // If this throws before the listener is registered, the source never
                        // counts as completed. The delayed runnable below is then what still
                        // answers the listener.
                        try {
                            UnionAdSlot slot = adSlot.clone();
                            loadBiddingSplash(slot, bsoList.get(index), new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public boolean isSupportZoomOut() {
                                    return false;
                                }

                                @Override
                                public void onError(int i, String s) {
                                    // Error, timeout and load each advance completedTasks exactly
                                    // once, so the count can reach total2 whatever each source
                                    // returns.
                                    completedTasks.incrementAndGet();
                                    handleSplashCallback(slot.getSlotId(), listener, total2, completedTasks.get());
                                }

                                @Override
                                public void onLoad(UnionSplashAd unionSplashAd) {
                                    // Here the count rises before the ad is cached. In the
                                    // waterfall onLoad below it rises only after caching.
                                    completedTasks.incrementAndGet();
                                    if (!splashAdBackupCache.containsKey(slot.getSlotId())) {
                                        List<UnionSplashAd> list = new ArrayList<>();
                                        list.add(unionSplashAd);
                                        splashAdBackupCache.put(slot.getSlotId(), list);
                                    } else {
                                        splashAdBackupCache.get(slot.getSlotId()).add(unionSplashAd);
                                    }

                                    // Resorted after every insert, so the ComparatorSort order
                                    // holds no matter which callback arrives last.
                                    Collections.sort(splashAdBackupCache.get(slot.getSlotId()), new ComparatorSort());
                                    BLogger.d("UAD_LOG", "缓存开屏bidding广告成功 size = " + splashAdBackupCache.get(slot.getSlotId()).size());
                                    handleSplashCallback(slot.getSlotId(), listener, total2, completedTasks.get());

                                }

                                @Override
                                public void onTimeout() {
                                    BLogger.d("UAD_LOG", "开屏bidding广告超时" + " unitId:" + slot.getUnitId());
                                    completedTasks.incrementAndGet();
                                    handleSplashCallback(slot.getSlotId(), listener, total2, completedTasks.get());
                                }

                                @Override
                                public void onZoomOut() {

                                }
                            }, time);
                        } catch (Exception e) {

                        }

                    }
                });

            }
        }

        if (wfList != null) {
            for (int i = 0; i < wfList.size(); i++) {
                List<AdSetting.Data.As.Wf.So> wfLists = wfList;
                int index = i;
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UnionAdSlot slot = adSlot.clone();
                            loadWaterfallSplash(slot, wfLists.get(index), new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public boolean isSupportZoomOut() {
                                    return false;
                                }

                                @Override
                                public void onError(int i, String s) {
                                    completedTasks.incrementAndGet();
                                    handleSplashCallback(slot.getSlotId(), listener, total2, completedTasks.get());

                                }

                                @Override
                                public void onLoad(UnionSplashAd unionSplashAd) {
                                    // The ad is stored and sorted before completedTasks rises, so
                                    // the callback that sees the count also sees this ad in
                                    // splashAdCache.
                                    if (!splashAdCache.containsKey(slot.getSlotId())) {
                                        List<UnionSplashAd> list = new ArrayList<>();
                                        list.add(unionSplashAd);
                                        splashAdCache.put(slot.getSlotId(), list);
                                    } else {
                                        splashAdCache.get(slot.getSlotId()).add(unionSplashAd);
                                    }

                                    Collections.sort(splashAdCache.get(slot.getSlotId()), new ComparatorSort());
                                    BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + splashAdCache.get(slot.getSlotId()).size());
                                    completedTasks.incrementAndGet();
                                    handleSplashCallback(slot.getSlotId(), listener, total2, completedTasks.get());
                                }

                                @Override
                                public void onTimeout() {
                                    completedTasks.incrementAndGet();
                                    handleSplashCallback(slot.getSlotId(), listener, total2, completedTasks.get());
                                }

                                @Override
                                public void onZoomOut() {

                                }
                            }, time);
                        } catch (Exception e) {

                        }

                    }
                });

            }
        }
        // When the timeout passes, deliver a cached splash ad if none was delivered yet.
        mainHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // After time ms there are three outcomes. If an ad is polled and none was
                    // delivered yet, it goes to onLoad and splashLoaded is set so it is delivered
                    // once. If nothing is polled, onTimeout fires. If an ad is polled but one was
                    // already delivered, no callback is made.
                    UnionSplashAd splashAds = CachedSplashFetcher.pollSplashAd(adSlot.getSlotId(), splashLoaded);
                    if (listener != null && !splashLoaded && splashAds != null) {
                        splashLoaded = true;
                        BLogger.d("UAD_LOG", "开屏加载超时1");
                        listener.onLoad(splashAds);
                    }

                    if (listener != null && splashAds == null) {
                        BLogger.d("UAD_LOG", "开屏加载超时2");
                        listener.onTimeout();
                    }
                    BLogger.d("UAD_LOG", "开屏加载超时3");

                } catch (Exception e) {

                }
            }
        }, time);
    }

    private void loadBannerAd2(UnionAdSlot nextSlot, String source, UnionBannerAd.UnionBannerAdListener listener1, AdFallback fallback, boolean isNext) {
        BLogger.d("UAD_LOG", "banner choose source=" + source);
        AdEventReporter2.reportSlot(nextSlot, source);
        // Only tt and gdt are requested. Any other source is reported, but no load starts and the
        // listener gets no callback.
        if ("tt".equalsIgnoreCase(source)) {
            BLogger.d("UAD_LOG", "请求banner广告" + " unitId = " + nextSlot.getUnitId());
            TtLoader.loadBannerAd(nextSlot, listener1, fallback, "", isNext);
        } else if ("gdt".equalsIgnoreCase(source)) {
            BLogger.d("UAD_LOG", "请求banner广告" + " unitId = " + nextSlot.getUnitId());
            GdtAdHelper.loadBannerAd(nextSlot, listener1, fallback, "", isNext);
        }
    }

    private void loadDrawVideoAd2(UnionAdSlot nextSlot, String source, UnionDrawVideoAd.UnionDrawVideoAdListener listener1, AdFallback fallback, boolean isNext) {
        if (nextSlot != null) {

            // Liquid-only slots skip the source choice, the start time and the slot report.
            if (nextSlot.isUseLiquidOnly()) {
                AdLoader.loadDrawVideoAd3(nextSlot, listener1, fallback);
                return;
            }
            nextSlot.setStartFetchTime(System.currentTimeMillis());
            AdEventReporter2.reportSlot(nextSlot, source);

            if ("ks".equalsIgnoreCase(source)) {
                KsAdAdapter.loadDrawVideoAd(nextSlot, fallback, listener1, "", isNext);

            } else if ("gdt".equalsIgnoreCase(source)) {
                GdtAdHelper.loadDrawVideoAd(nextSlot, fallback, listener1, "", isNext);
            } else {
                // Any source other than ks or gdt, including null, is loaded through TtLoader.
                TtLoader.loadDrawVideoAd(nextSlot, fallback, listener1, "", isNext);
            }
        } else {
            BLogger.e("UAD_LOG", "视频流广告请求配置为空");
            if (listener1 != null) {
                listener1.onError(-1, "视频流广告请求配置为空");
            }
        }

    }


    private void loadFeedAd2(UnionAdSlot nextSlot, String source, UnionFeedAd.UnionFeedAdListener listener1, AdFallback fallback, boolean isNext) {
        if (nextSlot != null) {
            if (nextSlot.isUseLiquidOnly()) {
                // Unlike the adx path below, this passes no fallback.
                AdLoader.loadFeedAd4(nextSlot, listener1, null);
                return;
            }
            BLogger.d("UAD_LOG", "choose source=" + source);
            AdEventReporter2.reportSlot(nextSlot, source);
            if ("adx".equalsIgnoreCase(source)) {
                // An ad count of 0 means unset, so the fetch count configured for the slot is used
                // instead.
                if (nextSlot.getAdCount() == 0) {
                    nextSlot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(nextSlot.getSlotId()));
                }
                AdLoader.loadFeedAd4(nextSlot, listener1, fallback);

                return;
            }
            if ("gdt".equalsIgnoreCase(source)) {
                nextSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                // Slot type 1 takes the non-template loader, which is not given isNext.
                if (nextSlot.getSlotType() == 1) {
                    GdtAdHelper.loadInfoFlowAd(nextSlot, listener1, fallback, "");
                } else {
                    GdtAdHelper.loadTemplateInfoFlowAd(nextSlot, listener1, fallback, "", isNext);
                }
            } else if ("ssp".equalsIgnoreCase(source)) {
                SspAdLoader.loadFeedAd3(nextSlot, listener1, fallback, "", isNext);
            } else if ("ks".equalsIgnoreCase(source)) {
                KsAdAdapter.loadFeedAd(nextSlot, listener1, fallback, "", isNext);
            } else {
                TtLoader.loadFeedAd(nextSlot, listener1, fallback, "", isNext);
            }
        } else {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            if (listener1 != null) {
                listener1.onError(-1, "信息流广告请求配置为空");
            }
        }
    }

    private void loadInteractionAd(UnionAdSlot adSlot, String source, UnionInteractionAd.UnionInteractionAdListener listener, AdFallback fallback, boolean isNext) {
        if (adSlot != null) {
            // An exception from any loader is swallowed, and the listener then gets no callback.
            try {
                BLogger.d("UAD_LOG", "choose source=" + source + " unitId=" + adSlot.getUnitId());
                adSlot.setStartFetchTime(System.currentTimeMillis());
                if ("gdt".equalsIgnoreCase(source)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdHelper.loadInterstitialAd(adSlot, listener, fallback, "", isNext);
                } else if ("ks".equalsIgnoreCase(source)) {
                    KsAdAdapter.loadInteractionAd(adSlot, listener, fallback, "", isNext);
                } else if ("ssp".equalsIgnoreCase(source)) {
                    SspAdLoader.loadInteractionAd(adSlot, listener, fallback, "", isNext);
                } else {
                    // tt always gets the template interstitial. Other unmatched sources get it
                    // only when the slot type is 1.
                    if ("tt".equalsIgnoreCase(source) || adSlot.getSlotType() == 1) {
                        TtLoader.loadTemplateInteractionAd(adSlot, listener, fallback, "", isNext);
                    } else {
                        TtLoader.loadInteractionAd(adSlot, listener, fallback, "", isNext);
                    }
                }

            } catch (Exception ignored) {
            }
        } else {
            BLogger.e("UAD_LOG", "插屏广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "插屏广告请求配置为空");
            }
        }
    }


    private boolean takeCachedBannerAd(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener1, boolean isNext) {
        // A request with isNext set is never served from this cache.
        if (CacheChecker.hasCachedAdsForSlot(adSlot) && listener1 != null && !isNext) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存banner内容 cpm= " + bannerAdCache.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime="
                    + bannerAdCache.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + bannerAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCache_time(bannerAdCache.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(bannerAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(bannerAdCache.get(adSlot.getSlotId()).get(0).getCpm());
            adSlot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + bannerAdCache.get(adSlot.getSlotId()).get(0).source());
            AdEventReporter2.reportShow(bannerAdCache.get(adSlot.getSlotId()).get(0).getAdInfo());
            // The listener receives the cached list itself, including the head ad. The head is
            // removed only after onLoad returns, so a listener that keeps the reference sees the
            // list shrink.
            listener1.onLoad(bannerAdCache.get(adSlot.getSlotId()));
            bannerAdCache.get(adSlot.getSlotId()).remove(0);

            return true;
        }
        return false;
    }

    private boolean takeCachedDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener1, boolean isNext) {
        if (CacheChecker.hasValidAdForSlotList(adSlot) && listener1 != null && !isNext) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime="
                    + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getWfSort()
                    + "unitId=" + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getAdInfo().getUnitId() + "unitId=" + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getAdInfo().getSourceUnitId());
            adSlot.setCache_time(drawVideoAdCache.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(drawVideoAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(drawVideoAdCache.get(adSlot.getSlotId()).get(0).getCpm());
            // Forcing the count to 1 means the split below always hands out a single ad.
            adSlot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + drawVideoAdCache.get(adSlot.getSlotId()).get(0).source());
            AdEventReporter2.reportShow(drawVideoAdCache.get(adSlot.getSlotId()).get(0).getAdInfo());
            List<UnionDrawVideoAd> ads = new ArrayList<>();

            // With adCount 1 and 3 cached ads, the first ad is taken and 2 stay cached. With
            // exactly 1 cached ad, the else branch takes it and clears the list.
            if (adSlot.getAdCount() < drawVideoAdCache.get(adSlot.getSlotId()).size()) {
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(drawVideoAdCache.get(adSlot.getSlotId()).get(i));
                }
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    drawVideoAdCache.get(adSlot.getSlotId()).remove(0);
                }
            } else {
                ads.addAll(drawVideoAdCache.get(adSlot.getSlotId()));
                drawVideoAdCache.get(adSlot.getSlotId()).clear();
            }

            // The ads are already removed from the cache at this point. A false return does not
            // put them back.
            if (ads.size() < adSlot.getAdCount()) {
                BLogger.d("UAD_LOG", "draw 缓存个数=" + ads.size() + "小于" + adSlot.getAdCount());
                return false;
            } else {
                BLogger.d("UAD_LOG", "draw onLoad count=" + ads.size());
                listener1.onLoad(ads);
                return true;
            }

        } else {
            return false;
        }

    }

    private boolean takeCachedFeedAd(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener1, boolean isNext) {

        if (CacheChecker.hasCachedAdForSlot(adSlot) && listener1 != null && !isNext) {

            BLogger.e("UAD_LOG", "读取瀑布流缓存信息流内容 cpm= " + feedAdCache.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime="
                    + feedAdCache.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + feedAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCache_time(feedAdCache.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(feedAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(feedAdCache.get(adSlot.getSlotId()).get(0).getCpm());
            adSlot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + feedAdCache.get(adSlot.getSlotId()).get(0).source());
            AdEventReporter2.reportShow(feedAdCache.get(adSlot.getSlotId()).get(0).getAdInfo());
            listener1.onLoad(feedAdCache.get(adSlot.getSlotId()));
            feedAdCache.get(adSlot.getSlotId()).remove(0);

            return true;
        }
        return false;

    }

    private boolean takeCachedInteractionAd(UnionAdSlot adSlot, UnionInteractionAd.UnionInteractionAdListener listener1, boolean isNext) {
        // Unlike the other takers, this one leaves adCount unchanged.
        if (CacheChecker.hasValidCacheByLongId(adSlot.getSlotId()) && listener1 != null && !isNext) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + interactionAdCache.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime="
                    + interactionAdCache.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + interactionAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCache_time(interactionAdCache.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(interactionAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(interactionAdCache.get(adSlot.getSlotId()).get(0).getCpm());
            BLogger.d("UAD_LOG", "ad_show_source=" + interactionAdCache.get(adSlot.getSlotId()).get(0).source());
            // The slot fields come from the head of interactionAdCache, while the ad delivered is
            // whichever one pollInteractionAd returns.
            UnionInteractionAd ads = CachedSplashFetcher.pollInteractionAd(adSlot.getSlotId());
            AdEventReporter2.reportShow(ads.getAdInfo());
            List<UnionInteractionAd> ad = new ArrayList<>();
            ad.add(ads);
            listener1.onLoad(ad);

            return true;
        } else {
            // Reached when the cache check fails, listener1 is null or isNext is set. It still
            // polls and reports a show, but leaves the slot fields untouched.
            UnionInteractionAd ads = CachedSplashFetcher.pollInteractionAd(adSlot.getSlotId());
            if (ads != null) {
                AdEventReporter2.reportShow(ads.getAdInfo());
                List<UnionInteractionAd> ad = new ArrayList<>();
                ad.add(ads);
                listener1.onLoad(ad);
                return true;
            } else {
                return false;
            }

        }
    }


    private boolean loadRewardVideoAd2(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener, boolean isNext) {
        // Order is priority: the first taker that returns true serves the request and later ones
        // are not tried. Reward and full-screen sources are interleaved. Only caches are consulted
        // here, and false means none of them served.
        if (AdCacheLoader.takeWaterfallRewardVideoAd(adSlot, listener, isNext)) return true;
        if (AdCacheLoader.takeBiddingRewardVideoAd(adSlot, listener, isNext)) return true;
        if (AdCacheLoader.takeWaterfallFullScreenVideoAd(adSlot, fullListener, isNext)) return true;
        if (AdCacheLoader.takeFallbackRewardVideoAd(adSlot, listener, isNext)) return true;
        if (AdCacheLoader.takeBiddingFullScreenVideoAd(adSlot, fullListener, isNext)) return true;
        if (AdCacheLoader.takePreloadedRewardVideoAd(adSlot, listener, isNext)) return true;

        return false;
    }

}
