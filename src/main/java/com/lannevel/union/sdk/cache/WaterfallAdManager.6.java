package com.lannevel.union.sdk.cache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fallback.BannerBackup;
import com.lannevel.union.sdk.fallback.DrawVideoFallback;
import com.lannevel.union.sdk.fallback.FullScreenVideoFallback;
import com.lannevel.union.sdk.fallback.SimpleFeedFallback;
import com.lannevel.union.sdk.fallback.WaterFullScreenVideoAdBackup;
import com.lannevel.union.sdk.fallback.WaterfallRewardVideoAdBackup;
import com.lannevel.union.sdk.report.AdEventReporter2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Serves cached ads per slot and requests waterfall ads, concurrently where the slot allows it.
public class WaterfallAdManager implements UnionAdManager {
    //按广告位缓存的广告
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> extraInteractionAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionSplashAd>> splashAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionBannerAd>> bannerAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoAdCache = new ConcurrentHashMap<>();
    //按场景区分的瀑布流广告源配置
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> defaultSoMap = new ConcurrentHashMap<>();
    /**
     * Keyed by slot id. Tasks consume these lists from the head, one entry per request, so a list
     * shrinks as requests go out.
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> retrySoMap = new ConcurrentHashMap<>();
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> biddingSoMap = new ConcurrentHashMap<>();
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> highPriceSoMap = new ConcurrentHashMap<>();
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> otherAdSoMap = new ConcurrentHashMap<>();

    /**
     * Sends finalRequestCount requests at once, each taking the next source entry for the slot's
     * scene. Reward video and full-screen video share one flow.
     */
    private void requestConcurrentAd(final UnionAdSlot slot,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                                     final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener, final boolean old) {
        //是否并发
        int requestCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId());
        if (!AdTool.getAdTool().getAdxManager().wfIsBf(slot.getSlotId())) {
            // A partial cache for the slot (at least 1 and fewer than requestCount ads) limits
            // this call to a single request. For example, with requestCount 3 and 1 ad cached,
            // only 1 request runs.
            if (((rewardVideoAdCache.get(slot.getSlotId()) != null && rewardVideoAdCache.get(slot.getSlotId()).size() < requestCount && rewardVideoAdCache.get(slot.getSlotId()).size() > 0)) ||
                    (fullScreenVideoAdCache.get(slot.getSlotId()) != null && fullScreenVideoAdCache.get(slot.getSlotId()).size() < requestCount && fullScreenVideoAdCache.get(slot.getSlotId()).size() > 0)) {
                BLogger.d("UAD_LOG", "已经存在缓存，只串行缓存1个");
                requestCount = 1;
            }

            // newFixedThreadPool and CyclicBarrier both reject a count of zero or less, so this
            // branch raises it to 1.
            if (requestCount <= 0) {
                requestCount = 1;
            }

            //已经有缓存
            if (CacheChecker.hasValidBiddingAdForSlot(slot) || CacheChecker.hasValidAdForSlot(slot)) {
                requestCount = 1;
            }
        }

        BLogger.d("UAD_LOG", "是否并发 requestCount=" + requestCount);
        // Each call creates its own pool, with one thread per request.
        ExecutorService executors = Executors.newFixedThreadPool(requestCount);
        //barrier 请求的criable的数量必须保证跟预先分配的数量相同
        final int finalRequestCount = requestCount;
        // The barrier action runs once per trip, when all finalRequestCount parties have called
        // await. The parties are the backups created in the tasks.
        CyclicBarrier cyclicBarrier = new CyclicBarrier(finalRequestCount, new Runnable() {
            int count = 0;

            @Override
            public void run() {
                BLogger.d("UAD_LOG", Thread.currentThread().getName() + slot.getSlotId() + " 完成" + count++ + "次任务");
            }
        });

        // Precedence: retry wins unless the slot is an other-AD slot, then bidding, then high
        // price, then other-AD, then the default list.
        Map<Long, Vector<AdSetting.Data.As.Wf.So>> myMap = defaultSoMap;
        if (slot.getRty_cn() == 1 && !slot.isOtherAD()) {
            myMap = retrySoMap;
        } else if (slot.isBidding()) {
            myMap = biddingSoMap;
        } else if (slot.isHigh()) {
            myMap = highPriceSoMap;
        } else if (slot.isOtherAD()) {
            myMap = otherAdSoMap;
        }

        AdTypeInfo adTypeInfo = buildAdTypeInfo(myMap.get(slot.getSlotId()));

        // With no ad info, nothing is reported and no task is submitted.
        if (adTypeInfo == null) {
            BLogger.d("UAD_LOG", "adTypeInfo1 == null");
            return;
        }

        //上报请求事件
        final String fetchSource = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        // This is the caller's slot object, not a copy, so these setters change the slot the
        // caller holds.
        final UnionAdSlot fca_slot = slot;
        fca_slot.setWf_switch("1");
        fca_slot.setWf_sort(adTypeInfo.getWf_sort() + "");
        fca_slot.setValid_time(adTypeInfo.getValid_time());
        fca_slot.setCpm(adTypeInfo.getCpm());
        // rpm is set only for the adx and ctest sources.
        if ("adx".equalsIgnoreCase(fetchSource) || "ctest".equalsIgnoreCase(fetchSource)) {
            fca_slot.setRpm(adTypeInfo.getRpm());
        }
        fca_slot.setUnitId(unitId);
        fca_slot.setReq_count(finalRequestCount);
        // Both fs and crw mark the slot as full-screen for reporting.
        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType()) || "crw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
            fca_slot.setIs_fs("1");
        } else {
            fca_slot.setIs_fs("0");
        }
        AdEventReporter2.reportSlot(fca_slot, fetchSource);
        for (int i = 0; i < finalRequestCount; i++) {
            executors.submit(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Each task works on its own clone, so per-request fields are not shared
                        // between threads. The clone is taken after the setters below have run on
                        // the shared slot, so every clone inherits them.
                        UnionAdSlot currentSlot = slot.clone();

                        AdTypeInfo adTypeInfo = null;
                        String by = "";
                        // The lock makes reading the head of the list and removing it one step, so
                        // concurrent tasks each take a different entry. Each Vector call is
                        // synchronized on its own, but the pair is not. If the list is missing or
                        // empty, the exception is caught below and that task dispatches nothing.
                        synchronized (WaterfallAdManager.this) {
                            BLogger.e("UAD_LOG", "synchronized ：" + Thread.currentThread().getName());
                            // Same branch order as the list choice before reporting, so the
                            // reported slot and the tasks draw from the same list.
                            if (currentSlot.getRty_cn() == 1 && !currentSlot.isOtherAD()) {
                                adTypeInfo = buildAdTypeInfo(retrySoMap.get(currentSlot.getSlotId()));
                                retrySoMap.get(currentSlot.getSlotId()).remove(0);

                                by = currentSlot.getSlotId() + " 请求重试场景广告 ";
                            } else if (currentSlot.isBidding()) {
                                adTypeInfo = buildAdTypeInfo(biddingSoMap.get(currentSlot.getSlotId()));
                                biddingSoMap.get(currentSlot.getSlotId()).remove(0);

                                by = currentSlot.getSlotId() + " 请求bidding场景广告 ";
                            } else if (currentSlot.isHigh()) {
                                adTypeInfo = buildAdTypeInfo(highPriceSoMap.get(currentSlot.getSlotId()));
                                highPriceSoMap.get(currentSlot.getSlotId()).remove(0);

                                by = currentSlot.getSlotId() + " 请求高价场景广告 ";
                            } else if (currentSlot.isOtherAD()) {
                                adTypeInfo = buildAdTypeInfo(otherAdSoMap.get(currentSlot.getSlotId()));
                                otherAdSoMap.get(currentSlot.getSlotId()).remove(0);

                                by = currentSlot.getSlotId() + " 请求06场景广告 ";
                            } else {
                                adTypeInfo = buildAdTypeInfo(defaultSoMap.get(currentSlot.getSlotId()));
                                defaultSoMap.get(currentSlot.getSlotId()).remove(0);

                                by = currentSlot.getSlotId() + " 请求00、02场景广告 ";
                            }
                            BLogger.e("UAD_LOG", by);
                            currentSlot.setWf_switch("1");

                        }
                        // An empty entry ends this task without dispatching.
                        if (adTypeInfo == null) {
                            return;
                        }
                        BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第1步。");

                        AdTypeInfo wfSo = adTypeInfo;
                        BLogger.e("UAD_LOG", "请求瀑布流激励视频wfSoList.unitid= " + wfSo.getUnitId());
                        // Only fs goes to the full-screen route. Every other type, crw included,
                        // takes the reward-video route.
                        if ("fs".equalsIgnoreCase(wfSo.getVideoAdType())) {
                            BLogger.e("UAD_LOG", "请求瀑布流全屏视频 ");
                            // The backup holds the shared barrier, so this request takes part in
                            // the barrier trip.
                            WaterFullScreenVideoAdBackup waterFullScreenVideoAdBackup = new WaterFullScreenVideoAdBackup(currentSlot, fullScreenVideoAdListener, old, cyclicBarrier);
                            dispatchFullScreenVideo(currentSlot, wfSo, fullScreenVideoAdListener, waterFullScreenVideoAdBackup, old);
                        } else {
                            WaterfallRewardVideoAdBackup waterfallRewardVideoAdBackup = new WaterfallRewardVideoAdBackup(currentSlot, rewardVideoAdListener, old, cyclicBarrier);
                            dispatchRewardVideo(currentSlot, wfSo, rewardVideoAdListener, waterfallRewardVideoAdBackup, old);

                        }


                        BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + currentSlot.getSlotId() + "执行第2步。");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public void fetchBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener bannerAdListener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (bannerAdListener != null) {
                bannerAdListener.onError(-1, "Banner广告请求配置为空");
            }
            return;
        }
        boolean isWf = true;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        // Waterfall applies only when the source list is non-empty and its first entry has a
        // non-empty si.
        if (wfSoList == null || wfSoList.size() == 0 || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            isWf = false;
        }
        BLogger.e("UAD_LOG", "命中banner瀑布流isWf：" + isWf);

        //优先加载瀑布流数据
        if (isWf) {
            boolean success = takeCachedBannerAd(slot, bannerAdListener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载信息流canShow： " + success);
            if (success) return;
        } else {
            // The listener receives the live cached list itself, and its first element is removed
            // after onLoad returns.
            boolean hasCache = CacheChecker.hasCachedAdsForSlot(slot);
            if (hasCache) {
                BLogger.e("UAD_LOG", "使用非瀑布流banner缓存");
                bannerAdListener.onLoad(bannerAdCache.get(slot.getSlotId()));
                bannerAdCache.get(slot.getSlotId()).remove(0);
                return;
            }
        }

        // The switch is recorded on the slot before the request so the request carries it.
        slot.setWf_switch(isWf ? "1" : "0");
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        BLogger.d("UAD_LOG", "choose source=" + source);

        final String finalSource = source;
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), finalSource));

        // The fallback is built from the same slot, so it sees the unit id set above.
        requestBannerAd(slot, source, bannerAdListener, new BannerBackup(slot, bannerAdListener), false);
    }


    @Override
    public UnionBannerAd loadBannerAd(UnionAdSlot slot) {
        UnionBannerAd bannerAd = null;
        if (slot == null) {
            BLogger.e("UAD_LOG", "banner广告请求配置为空 ");
            return null;
        }

        // An empty list is created first so the refill below has a list to append to.
        if (!bannerAdCache.containsKey(slot.getSlotId())) {
            bannerAdCache.put(slot.getSlotId(), new ArrayList<UnionBannerAd>());
        }

        if (bannerAdCache.containsKey(slot.getSlotId())) {
            List<UnionBannerAd> cache = bannerAdCache.get(slot.getSlotId());
            if (cache != null && cache.size() > 0) {
                bannerAd = cache.remove(0);
                BLogger.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + cache.size());
            }

            //缓存尚余 2 条自动预缓存
            if (cache.size() < 2) {
                loadBannerAdWithListener(slot, new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存" + "banner广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> ads) {
                        // The refill appends to the list captured here, so new ads land in this
                        // slot's cache entry, not in the returned value.
                        if (cache != null) {
                            cache.addAll(ads);
                            BLogger.e("UAD_LOG", "缓存" + "banner广告成功 size = " + cache.size());
                        }
                    }
                });
            }
        }

        // Null when the cache was empty. The refill may still have been started.
        return bannerAd;
    }


    @Override
    public void loadDrawVideoAd(final UnionAdSlot slot
            , final UnionDrawVideoAd.UnionDrawVideoAdListener adListener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "draw广告请求配置为空 ");
            if (adListener != null) {
                adListener.onError(-1, "draw广告请求配置为空");
            }
            return;
        }

        boolean isWf = true;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfSoList == null || wfSoList.size() == 0 || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            isWf = false;
        }
        BLogger.e("UAD_LOG", "命中draw瀑布流isWf：" + isWf);
        // Only the waterfall path checks a cache first. Otherwise a new request is always made.
        if (isWf) {
            boolean success = takeCachedDrawVideoAd(slot, adListener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载draw canShow： " + success);
            if (success) return;
        }

        slot.setWf_switch(isWf ? "1" : "0");

        DrawVideoFallback fallback = new DrawVideoFallback(slot, adListener);

        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());

        final String finalSource = source;
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), finalSource));

        requestDrawVideoAd(slot, source, adListener, fallback, false);

    }

    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot slot) {
        UnionFeedAd feedAd = null;
        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            return null;
        }

        // An empty list is created first so the refill below has a list to append to.
        if (!feedAdCache.containsKey(slot.getSlotId())) {
            feedAdCache.put(slot.getSlotId(), new ArrayList<UnionFeedAd>());
        }

        if (feedAdCache.containsKey(slot.getSlotId())) {
            List<UnionFeedAd> cache = feedAdCache.get(slot.getSlotId());
            if (cache != null && cache.size() > 0) {
                feedAd = cache.remove(0);
                BLogger.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + cache.size());
            }

            //缓存尚余 2 条自动预缓存
            if (cache.size() < 2) {
                UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存" + "信息流广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> ads) {
                        if (cache != null) {
                            cache.addAll(ads);
                            BLogger.e("UAD_LOG", "缓存" + "信息流广告成功 size = " + cache.size());
                        }
                    }
                };

                // The fallback is given the same caching listener as the request.
                SimpleFeedFallback fallback = new SimpleFeedFallback(slot, listener);
                String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
                // This writes the unit id onto the caller's slot.
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));

                requestFeedAd(slot, source, listener, fallback, false);
            }
        }

        // Null when the cache was empty. The caller gets no ad from the refill started here.
        return feedAd;
    }

    @Override
    public void loadFeedAdAsync(final UnionAdSlot slot,
                                final UnionFeedAd.UnionFeedAdListener adListener) {

        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            if (adListener != null) {
                adListener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }

        boolean isWf = true;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfSoList == null || wfSoList.size() == 0 || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            isWf = false;
        }
        BLogger.e("UAD_LOG", "命中信息流瀑布流isWf：" + isWf);

        //优先加载瀑布流数据
        if (isWf) {
            boolean success = takeCachedFeedAd(slot, adListener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载信息流canShow： " + success);
            if (success) return;
        }

        slot.setWf_switch(isWf ? "1" : "0");

        SimpleFeedFallback fallback = new SimpleFeedFallback(slot, adListener);
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));

        requestFeedAd(slot, source, adListener, fallback, false);

    }

    @Override
    public void loadFullScreenVideoAd(final UnionAdSlot slot,
                                      final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "全屏视频广告请求配置为空 ");
            if (adListener != null) {
                adListener.onError(-1, "全屏视频广告请求配置为空");
            }
            return;
        }

        AdTypeInfo wfSo = getAdTypeInfo(slot.getSlotId());

        // The fallback is built before the slot fields below are set.
        final FullScreenVideoFallback fallback = new FullScreenVideoFallback(slot, wfSo.getSource(), adListener);

        //上报请求事件
        slot.setWf_switch("0");
        final String fetchSource = wfSo.getSource();
        final String unitId = wfSo.getUnitId();
        slot.setCpm(wfSo.getCpm());
        slot.setWf_sort(wfSo.getWf_sort() + "");
        slot.setValid_time(wfSo.getValid_time());
        slot.setSlotType(wfSo.getSt());
        slot.setScreenType(wfSo.getScreenType());
        slot.setUnitId(unitId);
        slot.setIs_fs("1");
        // Reporting comes before dispatch, as in the concurrent waterfall flow.
        AdEventReporter2.reportSlot(slot, fetchSource);
        dispatchFullScreenVideo(slot, wfSo, adListener, fallback, false);
    }


}
