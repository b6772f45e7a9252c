package com.lannevel.union.sdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.Bso;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.fallback.FullScreenVideoFallback;
import com.lannevel.union.sdk.fallback.InteractionBackup;
import com.lannevel.union.sdk.fallback.RewardVideoWaterfall;
import com.lannevel.union.sdk.fallback.SplashAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 瀑布流广告加载管理器。
 * 实现了 {@link UnionAdManager} 接口，负责广告位的请求调度、
 * 瀑布流管理、预缓存填充以及多类型广告的加载分发。
 */
public class WaterfallAdManager implements UnionAdManager {

    /**
     * Static maps keyed by slot id, shared by every manager instance, so cached ads outlive any
     * one instance.
     */
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoAdCache = new ConcurrentHashMap<>();
    /**
     * A plain list, cleared when a preload round starts and after a cached video is served.
     */
    public static List<UnionRewardVideoAd> rewardVideoAdList = new ArrayList<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoAdCache = new ConcurrentHashMap<>();

    /**
     * For each slot, the waterfall So entries kept for the current preload round.
     */
    public static volatile Map<Long, Vector<So>> defaultSoMap = new ConcurrentHashMap<>();
    public static volatile Map<Long, Integer> slotIndexCache = new ConcurrentHashMap<>();
    public static Map<Long, Boolean> biddingInProgress = new ConcurrentHashMap<>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Per-instance flags, reset at the start of each preload round.
     */
    private boolean biddingRequested = false;
    private boolean fullScreenLoadDone = false;
    private boolean fullScreenRetryEnabled = false;

    @Override
    public void loadInteractionExpressAdAsync(UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener interactionListener) {
        // A null slot fails at once with code -1 through the listener, if one is given.
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "插屏广告请求配置为空 ");
            if (interactionListener != null) {
                interactionListener.onError(-1, "插屏广告请求配置为空");
            }
            return;
        }
        // The waterfall counts as on for this slot only when the first So has a non-empty si. A
        // null or empty list leaves it off.
        boolean isWfEnabled = false;
        List<So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        if (wfSoList != null && wfSoList.size() != 0) {
            if (!TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                isWfEnabled = true;
            }
        }
        BLogger.e("UAD_LOG", "命中信插屏瀑布流isWf：" + isWfEnabled);
        if (isWfEnabled) {
            // On a cache hit the ad is served from the cache, and no slot report or new request
            // follows.
            boolean isCached = takeCachedInteractionAd(adSlot, interactionListener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载插屏canShow： " + isCached);
            if (isCached) {
                return;
            }
        }
        // Set after the cache check, so it is recorded only for a fresh load.
        adSlot.setWf_switch(isWfEnabled ? "1" : "0");
        InteractionBackup interactionBackup = new InteractionBackup(adSlot, interactionListener);
        AdTypeInfo adTypeInfo = getAdTypeInfo(adSlot.getSlotId());
        adSlot.setUnitId(adTypeInfo.getUnitId());
        adSlot.setSlotType(adTypeInfo.getSt());
        AdEventReporter2.reportSlot(adSlot, adTypeInfo.getSource());
        loadInteractionAd(adSlot, adTypeInfo.getSource(), interactionListener, interactionBackup, false);
    }

    @Override
    public void loadRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "激励视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "激励视频广告请求配置为空");
            }
            return;
        }
        // Liquid-only slots go straight to the "adx" source, skipping the config lookup, the slot
        // report and the fallback loader.
        if (adSlot.isUseLiquidOnly()) {
            AdLoader.loadRewardVideoAd4(adSlot, "adx", listener, null, "", false);
            return;
        }
        AdTypeInfo adTypeInfo = getAdTypeInfo(adSlot.getSlotId());
        // Reward requests made through this method always report the waterfall as off.
        adSlot.setWf_switch("0");
        String adSource = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        String placementId = adTypeInfo.getPlacementId();
        adSlot.setCpm(adTypeInfo.getCpm());
        adSlot.setWf_sort("" + adTypeInfo.getWf_sort());
        adSlot.setValid_time(adTypeInfo.getValid_time());
        adSlot.setSlotType(adTypeInfo.getSt());
        adSlot.setScreenType(adTypeInfo.getScreenType());
        adSlot.setUnitId(unitId);
        adSlot.setPlacementId(placementId);
        AdEventReporter2.reportSlot(adSlot, adSource);
        RewardVideoWaterfall fallbackLoader = new RewardVideoWaterfall(adSlot, adTypeInfo.getSource(), listener, null);
        dispatchRewardVideo(adSlot, adTypeInfo, listener, fallbackLoader, false);
    }

    @Override
    public void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeoutMs) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "开屏广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "开屏广告请求配置为空");
            }
            return;
        }
        boolean isWfEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWfEnabled);
        boolean isFromCache = false;
        if (isWfEnabled) {
            boolean hasWfSo = false;
            List<So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            if (wfSoList != null && wfSoList.size() != 0) {
                if (!TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                    hasWfSo = true;
                }
            }
            // Records that a waterfall is configured, not that the cache was hit. A cache miss
            // still reports wf_switch "1" below.
            isFromCache = hasWfSo;
            if (hasWfSo && tryShowCachedSplash(adSlot, listener, false)) {
                BLogger.e("UAD_LOG", "使用开屏瀑布流缓存加载成功 ");
                return;
            }
        }
        // With no Bso entries the single-source path below runs; otherwise loadSplashAd2 handles
        // the request.
        List<Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        if (bsoList == null || bsoList.size() <= 0) {
            AdTypeInfo adTypeInfo = getAdTypeInfo(adSlot.getSlotId());
            adSlot.setWf_switch(isFromCache ? "1" : "0");
            String adSource = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            adSlot.setCpm(adTypeInfo.getCpm());
            adSlot.setWf_sort("" + adTypeInfo.getWf_sort());
            adSlot.setValid_time(adTypeInfo.getValid_time());
            adSlot.setSlotType(adTypeInfo.getSt());
            adSlot.setScreenType(adTypeInfo.getScreenType());
            adSlot.setUnitId(unitId);
            AdEventReporter2.reportSlot(adSlot, adSource);
            SplashAdLoader splashLoader = new SplashAdLoader(adSlot, listener, timeoutMs);
            dispatchSplash(adSlot, adTypeInfo, listener, splashLoader, false, timeoutMs);
        } else {
            try {
                loadSplashAd2(adSlot, listener, timeoutMs);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void loadUnionVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener unionVideoListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionRewardVideoListener) {
        // Both listeners get the error because the video type is not yet known.
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "视频广告请求配置为空", true);
            if (unionVideoListener != null) {
                unionVideoListener.onError(-1, "视频广告请求配置为空");
            }
            if (unionRewardVideoListener != null) {
                unionRewardVideoListener.onError(-1, "视频广告请求配置为空");
            }
            return;
        }
        // Pause the bidding countdown before this request starts.
        BiddingTimerManager.getInstance().pauseCountDown();
        boolean isWfEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWfEnabled);
        boolean hasWfSo = false;
        if (isWfEnabled) {
            List<So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            if (wfSoList != null && wfSoList.size() != 0) {
                if (!TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                    hasWfSo = true;
                }
            }
            // The cache is only tried when the first entry has a non-empty si. On a hit the shared
            // reward list is emptied and no new request is made.
            if (hasWfSo && loadRewardVideoAd2(adSlot, unionVideoListener, unionRewardVideoListener, false)) {
                rewardVideoAdList.clear();
                BLogger.e("UAD_LOG", "使用瀑布流缓存加载成功 ");
                return;
            }
        }
        AdTypeInfo adTypeInfo = getAdTypeInfo(adSlot.getSlotId());
        adSlot.setWf_switch(hasWfSo ? "1" : "0");
        String adSource = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        String placementId = adTypeInfo.getPlacementId();
        adSlot.setCpm(adTypeInfo.getCpm());
        adSlot.setWf_sort("" + adTypeInfo.getWf_sort());
        adSlot.setValid_time(adTypeInfo.getValid_time());
        adSlot.setSlotType(adTypeInfo.getSt());
        adSlot.setScreenType(adTypeInfo.getScreenType());
        adSlot.setUnitId(unitId);
        adSlot.setPlacementId(placementId);
        // "fs" goes to the full-screen path. "crw" goes to the reward path but is still flagged
        // is_fs "1". Any other type is flagged "0".
        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
            adSlot.setIs_fs("1");
            AdEventReporter2.reportSlot(adSlot, adSource);
            BLogger.e("UAD_LOG", "请求全屏视频 ");
            FullScreenVideoFallback fallbackLoader = new FullScreenVideoFallback(adSlot, adTypeInfo.getSource(), unionRewardVideoListener);
            dispatchFullScreenVideo(adSlot, adTypeInfo, unionRewardVideoListener, fallbackLoader, false);
        } else {
            if ("crw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                adSlot.setIs_fs("1");
            } else {
                adSlot.setIs_fs("0");
            }
            AdEventReporter2.reportSlot(adSlot, adSource);
            BLogger.e("UAD_LOG", "请求激励视频 ");
            RewardVideoWaterfall fallbackLoader = new RewardVideoWaterfall(adSlot, adTypeInfo.getSource(), unionVideoListener, null);
            dispatchRewardVideo(adSlot, adTypeInfo, unionVideoListener, fallbackLoader, false);
        }
    }

    /**
     * 预加载瀑布流视频广告。
     * 重置状态并清空激励视频列表后发起各项预加载，
     * 延迟后按广告位列表依次缓存瀑布流视频广告。
     *
     * @param adPositionId    延迟执行的毫秒数，小于 0 时按 0 处理
     * @param sidsBuffer      需要缓存的广告位 ID 列表，为空时使用配置中的列表
     * @param isManualPreload 为 true 且已开启手动预加载时直接返回
     */
    @Override
    public void preLoadWfVideoAd(long adPositionId, List<Long> sidsBuffer, boolean isManualPreload) {
        // postDelayed takes a delay, so a negative value is clamped and the task runs without
        // waiting.
        if (adPositionId < 0) {
            adPositionId = 0L;
        }
        // Skips only when manual preloading is on and this call is flagged manual; every other
        // call still preloads.
        if (AdUnionTool.getAdTool().isPreloadByManual() && isManualPreload) {
            return;
        }

        // Reset before posting so the bidding preloads below start this round from a known state.
        biddingRequested = false;
        fullScreenLoadDone = false;
        fullScreenRetryEnabled = false;
        rewardVideoAdList.clear();

        // The bidding preloads start at once, while the waterfall caching waits for the delay.
        preloadBiddingRewardVideo(adPositionId, sidsBuffer, false);
        preloadBiddingAds(adPositionId, sidsBuffer, false);
        preloadRewardByOtherAd(adPositionId, false);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The switch is read when the task runs, not when it is posted, so a change during
                // the delay takes effect.
                boolean isWfEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                BLogger.d("UAD_LOG","isWaterfullEnable 瀑布流开关：" +isWfEnabled);
                if ( !isWfEnabled) {
                    return;
                }
                // Falls back to the configured slot list when none is passed in.
                List<Long> sidBuff = sidsBuffer;
                boolean hasValidSids = false;
                if (sidBuff == null || sidBuff.size() == 0) {
                    sidBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                }
                if (sidBuff != null && sidBuff.size() != 0) {
                    hasValidSids = true;
                }
                if (!hasValidSids) {
                    return;
                }
                BLogger.d("UAD_LOG","sidBuff 需要缓存的大小：" + sidBuff.size());
                for (int i = 0; i < sidBuff.size(); i++) {
                    int sort;
                    // One ad per slot is requested for the cache.
                    UnionAdSlot slot = new UnionAdSlot.Builder()
                            .setSlotId(sidBuff.get(i))
                            .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(sidBuff.get(i)))
                            .setAdCount(1)
                            .build();

                    int startFlag = resolveCacheStrategy(slot);
                    // Flag 0 ends the whole loop with return, so slots after this one in sidBuff
                    // are not cached in this round. Bidding still starts for this slot.
                    if (startFlag == 0) {
                        BLogger.d("UAD_LOG", "不再继续缓存");
                        startBidding(sidBuff.get(i), false);
                        return;
                    }
                    if (startFlag == 1) {
                         BLogger.d("UAD_LOG", "继续缓存index");
                    }
                    else {
                        BLogger.d("UAD_LOG", "继续缓存index-1");
                    }

                    boolean hasSoForSlot = false;
                    List<So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
                    if (wfSoList != null && wfSoList.size() != 0) {
                        if (!TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                            hasSoForSlot = true;
                        }
                    }
                    if (hasSoForSlot) {
                        // Reuses the slot's existing Vector so the map entry keeps the same
                        // object. Its contents are rebuilt from the config each round.
                        if (defaultSoMap.containsKey(slot.getSlotId())) {
                            defaultSoMap.get(slot.getSlotId()).clear();
                        } else {
                            defaultSoMap.put(slot.getSlotId(), new Vector<So>());
                        }
                        int wfSort = getWfEndSort(slot.getSlotId());
                        BLogger.d("UAD_LOG","wfOffset= " + wfSort);
                        if (wfSort >= 0) {
                            // Example: with wfEndSort 2, the first 3 entries are kept when
                            // startFlag is 1, and the first 2 otherwise. The guard below caps the
                            // copy at the list size, so with 2 entries and sort 3 only 2 are
                            // added.
                            sort = startFlag == 1 ? wfSort + 1 : wfSort;
                            for (int j = 0; j < sort; j++) {
                                // Once sort exceeds the list size, only indices below the size
                                // pass, so the copy never reads past the end.
                                if (sort <= wfSoList.size() || j < wfSoList.size()) {
                                    defaultSoMap.get(slot.getSlotId()).add(wfSoList.get(j));
                                }
                            }
                        } else {
                            // A negative end sort means there is no cut-off, so every waterfall
                            // entry is kept.
                            for (int j = 0; j < wfSoList.size(); j++) {
                                defaultSoMap.get(slot.getSlotId()).add(wfSoList.get(j));
                            }
                        }

                        BLogger.d("UAD_LOG","slotId=" + slot.getSlotId() + " 瀑布流缓存size= " + defaultSoMap.get(slot.getSlotId()).size());

                        // Mark the slot busy and rewind its index before the request. Every
                        // callback below sets the flag back to false.
                        biddingInProgress.put(slot.getSlotId(), true);
                        slotIndexCache.put(slot.getSlotId(), 0);

                        requestConcurrentAd(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                            @Override
                            public void onError(int errorCode, String message) {
                                AdEventReporter2.reportUnionSlots(slot);
                                BLogger.e("UAD_LOG", slot.getSlotId() + ":缓存激励视频失败: " + message);
                                biddingInProgress.put(slot.getSlotId(), false);
                                retryWfLayer(slot.getSlotId(), "-1");
                                startBidding(slot.getSlotId(), true);
                            }

                            @Override
                            public void onLoad(UnionRewardVideoAd ad) {
                                // Exceptions from reporting or caching are logged and dropped, so
                                // they do not escape the callback.
                                try {
                                    AdEventReporter2.reportUnionSlots(slot);
                                    biddingInProgress.put(slot.getSlotId(), false);
                                    BLogger.e("UAD_LOG", Thread.currentThread().getName()+" slotId="+slot.getSlotId()+" 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort()+" unitId="+ad.getAdInfo().getUnitId());
                                    // Each insert is followed by a sort with ComparatorSort to
                                    // keep the list ordered. A fresh list holds one ad and needs
                                    // no sort.
                                    if (rewardVideoAdCache.containsKey(slot.getSlotId())) {
                                        rewardVideoAdCache.get(slot.getSlotId()).add(ad);
                                        Collections.sort(rewardVideoAdCache.get(slot.getSlotId()), new ComparatorSort());
                                    } else {
                                        List<UnionRewardVideoAd> adList = new ArrayList<>();
                                        adList.add(ad);
                                        rewardVideoAdCache.put(slot.getSlotId(), adList);
                                    }
                                    // Success passes the ad's wfSort to retryWfLayer, while
                                    // failures pass "-1".
                                    retryWfLayer(slot.getSlotId(), ad.getWfSort());
                                    startBidding(slot.getSlotId(), true);
                                    BLogger.d("UAD_LOG", "瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoAdCache.get(slot.getSlotId()).size());
                                    // Only the reward path goes on to requestHighPrice and
                                    // checkBiddingRetry with the loaded ad's cpm.
                                    requestHighPrice(slot.getSlotId(), false, ad.getCpm());
                                    checkBiddingRetry(slot.getSlotId(), ad, 1);
                                } catch (Exception e) {
                                    BLogger.e("UAD_LOG", "激励视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                            @Override
                            public void onError(int errorCode, String message) {
                                BLogger.e("UAD_LOG", "缓存全屏视频失败: " + message);
                                AdEventReporter2.reportUnionSlots(slot);
                                biddingInProgress.put(slot.getSlotId(), false);
                                retryWfLayer(slot.getSlotId(), "-1");
                                startBidding(slot.getSlotId(), true);
                            }

                            @Override
                            public void onLoad(UnionFullScreenVideoAd ad) {
                                try {
                                    BLogger.e("UAD_LOG", "缓存全屏视频成功 cpm=" + ad.getCpm());
                                    AdEventReporter2.reportUnionSlots(slot);
                                    biddingInProgress.put(slot.getSlotId(), false);
                                    // Full-screen ads are kept in their own cache, ordered by
                                    // FullComparatorSort.
                                    if (fullScreenVideoAdCache.containsKey(slot.getSlotId())) {
                                        fullScreenVideoAdCache.get(slot.getSlotId()).add(ad);
                                        Collections.sort(fullScreenVideoAdCache.get(slot.getSlotId()), new FullComparatorSort());
                                    } else {
                                        List<UnionFullScreenVideoAd> adList = new ArrayList<>();
                                        adList.add(ad);
                                        fullScreenVideoAdCache.put(slot.getSlotId(), adList);
                                    }
                                    BLogger.d("UAD_LOG", "瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + fullScreenVideoAdCache.get(slot.getSlotId()).size());
                                    BLogger.d("UAD_LOG", "wfSoList.size= " + wfSoList.size());
                                    retryWfLayer(slot.getSlotId(), ad.getWfSort());
                                    startBidding(slot.getSlotId(), true);
                                } catch (Exception e) {
                                    BLogger.e("UAD_LOG", "全屏视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, true);
                    }
                }
            }
        }, adPositionId);
    }

}
