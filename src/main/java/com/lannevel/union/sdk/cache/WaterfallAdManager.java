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
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionEventReporter;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * These per-slot caches are static and keyed by slot id, so they are shared across every instance.
 * Only the maps are concurrent. The lists inside them are plain ArrayLists that are added to and
 * sorted in place.
 */
public class WaterfallAdManager implements UnionAdManager {
    /**
     * 信息流广告缓存
     */
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();

    /**
     * 插屏广告缓存
     */
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();

    /**
     * 开屏广告缓存
     */
    public static Map<Long, List<UnionSplashAd>> splashAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionSplashAd>> splashAdBackupCache = new ConcurrentHashMap<>();

    /**
     * 旗帜广告缓存
     */
    public static Map<Long, List<UnionBannerAd>> bannerAdCache = new ConcurrentHashMap<>();

    /**
     * 视频流广告缓存
     */
    public static Map<Long, List<UnionDrawVideoAd>> drawVideoAdCache = new ConcurrentHashMap<>();

    /**
     * 瀑布流激励视频广告缓存
     */
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoAdCache = new ConcurrentHashMap<>();
    public static List<UnionRewardVideoAd> rewardVideoAdList = new ArrayList<>();

    /**
     * 激励视频bidding广告缓存
     */
    public static Map<Long, List<UnionRewardVideoAd>> biddingRewardVideoAdCache = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionRewardVideoAd>> biddingRewardVideoAds = new ConcurrentHashMap<>();

    /**
     * 瀑布流全屏视频广告缓存
     */
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoAdCache = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionFullScreenVideoAd>> biddingFullScreenVideoAds = new ConcurrentHashMap<>();

    /**
     * 高价激励视频广告缓存
     */
    public static Map<Long, List<UnionRewardVideoAd>> highRewardVideoCache = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionFullScreenVideoAd>> highFullScreenVideoCache = new ConcurrentHashMap<>();
    /**
     * 广告位缓存
     */
    public static Map<Long, List<UnionAdSlot>> adSlotCache = new ConcurrentHashMap<>();
    public static boolean initialized = false;
    /**
     * The source-list maps are volatile and concurrent, and their Vector values are cleared and
     * refilled in place.
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> defaultSoMap = new ConcurrentHashMap<>();
    /**
     * 重试广告组缓存
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> retrySoMap = new ConcurrentHashMap<>();

    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> biddingSoMap = new ConcurrentHashMap<>();
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> bannerWfSoCache = new ConcurrentHashMap<>();
    
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> drawWfSoCache = new ConcurrentHashMap<>();

    public static volatile Map<Long, Integer> slotIndexCache = new ConcurrentHashMap<>();

    public static Map<Long, Boolean> biddingInProgress = new ConcurrentHashMap<>();
    /**
     * 主线程handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is a separate handler for splash delivery, so clearing its queue cannot cancel
     * waterfall retries posted on mainHandler.
     */
    private Handler mainHandler2 = new Handler(Looper.getMainLooper());
    private boolean splashLoaded = false;
    private boolean biddingRequested = false;
    private boolean fullScreenLoadDone = false;
    private boolean fullScreenRetryEnabled = false;
    /**
     * 倒计时结束后按配置的延迟重新发起bidding请求
     */
    private BiddingTimer.TimeCallback timeCallback = new BiddingTimer.TimeCallback() {
        @Override
        public void onTimeEnd() {
            try {
                BLogger.e("BIDDING_NEW_LOG", "倒计时 结束");
                BiddingTimer.getInstance().stop();
                AdSetting.Data.As.Brc biddingRequestControl = AdTool.getAdTool().getAdxManager()
                        .getBiddingRequestControl();
                int brt = biddingRequestControl.getBrt();
                long sid = biddingRequestControl.getSid();
                List<Long> slotIds = new ArrayList<>();
                slotIds.add(sid);
                // brt is multiplied by 1000 to convert seconds to milliseconds.
                scheduleBiddingRequest(brt * 1000, slotIds, false);
            } catch (Exception e) {
                BLogger.d("UAD_LOG", "timeCallback error:" + e.getMessage());
            }
        }
    };

    /**
     * 瀑布流获取adTypeInfo 赋值
     */
    private AdTypeInfo getAdTypeInfo(long slotId) {
        return AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
    }

    /***
     * 用第一条source封装为适用所有类型广告的AdTypeInfo
     */
    private AdTypeInfo buildAdTypeInfo(List<AdSetting.Data.As.Wf.So> soList) {
        if (soList == null || soList.size() == 0) {
            return null;
        }
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setUnitId(soList.get(0).getSi());
        adTypeInfo.setPlacementId(soList.get(0).getPi());
        adTypeInfo.setSource(soList.get(0).getId());
        adTypeInfo.setVideoAdType(soList.get(0).getVat());
        adTypeInfo.setCpm(soList.get(0).getCpm());
        adTypeInfo.setRpm(soList.get(0).getRpm());
        adTypeInfo.setWf_sort(soList.get(0).getPos());
        adTypeInfo.setValid_time(soList.get(0).getVt());
        adTypeInfo.setSt(soList.get(0).getSt());

        BLogger.d("UAD_LOG", "choose source=" + adTypeInfo.getSource());
        BLogger.d("UAD_LOG", "choose source cpm=" + adTypeInfo.getCpm());
        return adTypeInfo;
    }

    /**
     * The holder class is loaded on the first getInstance call, so creation is lazy and runs once
     * under class-initialisation locking.
     */
    private static class InstanceHolder {
        private static WaterfallAdManager instance = new WaterfallAdManager();
    }

    public static WaterfallAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the wfSort of index 0 of the first non-empty cache, checking reward video, then full
     * screen, then interaction. It returns -1 when all three are empty for the slot.
     */
    private int getWfEndSort(long slotId) {
        int wfEndSort = -1;
        try {
            if (rewardVideoAdCache.size() > 0 && rewardVideoAdCache.containsKey(slotId)
                    && rewardVideoAdCache.get(slotId) != null && rewardVideoAdCache.get(slotId).size() > 0) {
                // getWfSort is parsed as an int. A non-numeric value lands in the empty catch and
                // leaves -1.
                wfEndSort = Integer.parseInt(rewardVideoAdCache.get(slotId).get(0).getWfSort());
            } else if (fullScreenVideoAdCache.size() > 0 && fullScreenVideoAdCache.containsKey(slotId)
                    && fullScreenVideoAdCache.get(slotId) != null && fullScreenVideoAdCache.get(slotId).size() > 0) {
                wfEndSort = Integer.parseInt(fullScreenVideoAdCache.get(slotId).get(0).getWfSort());
            } else if (interactionAdCache.size() > 0 && interactionAdCache.containsKey(slotId)
                    && interactionAdCache.get(slotId) != null && interactionAdCache.get(slotId).size() > 0) {
                wfEndSort = Integer.parseInt(interactionAdCache.get(slotId).get(0).getWfSort());
            }
        } catch (Exception e) {
        }

        BLogger.d("UAD_LOG", "wfEndSort -->" + wfEndSort);
        return wfEndSort;
    }

    /**
     * bidding缓存第一条cpm低于当前场景的cpm时，上报bidding loss并重新发起bidding请求
     */
    private void checkBiddingRetry(long slotId, UnionRewardVideoAd newAd, int rewardAdType) {

        // 未开启bidding重试时直接返回
        if (!AdTool.getAdTool().getAdxManager().getIsBdingRetry(slotId)) {
            return;
        }

        if (biddingRewardVideoAdCache.size() == 0
                || !rewardVideoAdCache.containsKey(slotId)
                || (rewardVideoAdCache.containsKey(slotId) && rewardVideoAdCache.get(slotId).size() == 0)) {
            // 不存在缓存
            return;
        }

        UnionRewardVideoAd slotAd = null;
        // bidding缓存第一条cpm
        double biddingCpm = Double.parseDouble(biddingRewardVideoAdCache.get(slotId).get(0).getCpm());
        // curCpm starts equal to biddingCpm, so an unknown scene or an empty scene cache makes
        // biddingCpm < curCpm false and skips the retry.
        double curCpm = biddingCpm;

        // 根据不同场景找到当前最高cpm
        switch (rewardAdType) {
            // Scene 1 reads this slot, scene 2 the configured bidding slot and scene 3 the
            // high-price reward cache.
            case 1:
                if (rewardVideoAdCache.containsKey(slotId) && rewardVideoAdCache.get(slotId).size() > 0) {
                    curCpm = Double.parseDouble(rewardVideoAdCache.get(slotId).get(0).getCpm());
                    slotAd = rewardVideoAdCache.get(slotId).get(0);
                }
                break;
            case 2:
                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                if (rewardVideoAdCache.containsKey(biddingSlotId) && rewardVideoAdCache.get(biddingSlotId).size() > 0) {
                    curCpm = Double.parseDouble(rewardVideoAdCache.get(biddingSlotId).get(0).getCpm());
                    slotAd = rewardVideoAdCache.get(biddingSlotId).get(0);
                }
                break;
            case 3:
                long highSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                if (highRewardVideoCache.containsKey(highSlotId) && highRewardVideoCache.get(highSlotId).size() > 0) {
                    curCpm = Double.parseDouble(highRewardVideoCache.get(highSlotId).get(0).getCpm());
                    slotAd = highRewardVideoCache.get(highSlotId).get(0);
                }
                break;
        }

        // 如果新填充的比缓存里的还小,不进行bidding比价
        if (newAd != null && Double.parseDouble(newAd.getCpm()) < curCpm) {
            BLogger.d("UAD_BIDDING_LOG", "当前填充的cpm比缓存中的要小，不做bidding比价重试");
            return;
        }

        BLogger.d("UAD_BIDDING_LOG", "场景=" + rewardAdType + " slotId=" + slotId + " 缓存中cpm=" + curCpm
                + " bidding缓存cpm=" + biddingCpm + " 是否进行bidding比价重试：" + (biddingCpm < curCpm));
        // bidding缓存cpm低于当前cpm时进行一次重试
        if (biddingCpm < curCpm) {
            // 上报bidding loss
            GdtAdHelper.sendBiddingLoss(slotId, slotAd, biddingRewardVideoAdCache.get(slotId).get(0), 1);
            // 清空当前bidding列表
            biddingRewardVideoAdCache.get(slotId).clear();
            List<Long> slotIds = new ArrayList<>();
            slotIds.add(slotId);
            BLogger.d("UAD_BIDDING_LOG","gdt bidding请求重试开始");
            preloadBiddingRewardVideo(0L, slotIds, true);
        }
    }

    /***
     * 开屏加载回调，回调数达到上限后返回缓存中的开屏广告
     */
    private void handleSplashCallback(long slotId, UnionSplashAd.UnionSplashAdListener cacheCallback, int adLimit, int callbackCursor) {
        BLogger.d("UAD_LOG", "开屏加载回调 maxSize=" + adLimit + " callbackSize=" + callbackCursor);
        // Nothing is delivered until the callback count reaches the limit. For example, with
        // adLimit 3 only the third and later callbacks try the cache.
        if (callbackCursor >= adLimit) {
            if (mainHandler2 != null) {
                mainHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UnionSplashAd targetSplashAd = CachedSplashFetcher.fetchSplash(slotId, splashLoaded);
                            // splashLoaded is set before onLoad and every run is posted to the
                            // main looper. This means the listener receives at most one splash per
                            // manager instance. Nothing here resets it.
                            if (cacheCallback != null && targetSplashAd != null && !splashLoaded) {
                                // This clears only mainHandler2, so other splash runnables still
                                // queued are dropped while retry work on mainHandler is untouched.
                                mainHandler2.removeCallbacksAndMessages(null);
                                splashLoaded = true;
                                BLogger.d("UAD_LOG", "开屏加载成功返回");
                                cacheCallback.onLoad(targetSplashAd);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    // 从顶部到第wfEndSort层重试
    private void retryWfLayer(long slotId, String wfEndSort) {
        // 配置的重试时间为0, 不进行重试
        if (AdTool.getAdTool().getAdxManager()
                .getRetryDelayTime(slotId) <= 0) {
            return;
        }

        // 获得目前瀑布流应该填充的广告个数
        int loadCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slotId);
        // 缓存数量等于填充个数，或缓存为空且wfEndSort为-1时进行重试
        boolean needRetry = (rewardVideoAdCache.size() > 0
                && rewardVideoAdCache.containsKey(slotId) && rewardVideoAdCache.get(slotId) != null
                && rewardVideoAdCache.get(slotId).size() == loadCount && !"-1".equals(wfEndSort))
                ||
                (fullScreenVideoAdCache.size() > 0 &&
                        fullScreenVideoAdCache.containsKey(slotId) && fullScreenVideoAdCache.get(slotId) != null
                        && fullScreenVideoAdCache.get(slotId).size() == loadCount && !"-1".equals(wfEndSort));

        needRetry = needRetry ||
                (rewardVideoAdCache.size() > 0 && rewardVideoAdCache.containsKey(slotId) && rewardVideoAdCache.get(slotId) != null
                        && rewardVideoAdCache.get(slotId).size() == 0 && "-1".equals(wfEndSort))
                ||
                (fullScreenVideoAdCache.size() > 0 && fullScreenVideoAdCache.containsKey(slotId) && fullScreenVideoAdCache.get(slotId) != null
                        && fullScreenVideoAdCache.get(slotId).size() == 0 && "-1".equals(wfEndSort));

        BLogger.d("UAD_LOG", "进行重试 -->" + needRetry);
        // 进行重试
        if (needRetry) {
            // 从顶部到第m层进行重试
            UnionAdSlot slot = new UnionAdSlot.Builder()
                    .setSlotId(slotId)
                    .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId))
                    .setAdCount(1)
                    .build();
            // A zero delay still moves the retry onto the main thread after the current call
            // returns.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BLogger.d("UAD_LOG", "从顶部到第" + wfEndSort + "层重试");
                    // 检查广告组，以及广告组的广告id
                    List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
                    // Without a first source that has a unit id, there is nothing to retry.
                    if (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) {
                        return;
                    }
                    // The vector is emptied or created, so it holds only this round's sources.
                    if (retrySoMap.containsKey(slot.getSlotId())) {
                        retrySoMap.get(slot.getSlotId()).clear();
                    } else {
                        retrySoMap.put(slot.getSlotId(), new Vector<>());
                    }
                    // wfEndSort is a zero-based layer, so "2" retries layers 0 to 2, three sources
                    // in all. "-1" becomes 0 and is widened to the whole waterfall list just
                    // below.
                    int retryUpTo = Integer.parseInt(wfEndSort) + 1; // 到wfEndSort结束的最后一层
                    if (retryUpTo == 0) {
                        retryUpTo = wfList.size();
                    }

                    // The size check does not depend on i, so either all of the first retryUpTo
                    // sources are added or none are. For example, wfEndSort "5" with four sources
                    // adds nothing.
                    for (int i = 0; i < retryUpTo; i++) {
                        if (retryUpTo <= wfList.size()) {
                            retrySoMap.get(slot.getSlotId()).add(wfList.get(i));
                        }
                    }
                    BLogger.d("UAD_LOG", "重试 slotId=" + slot.getSlotId() + " wfList.size= " + retrySoMap.get(slot.getSlotId()).size());
                    // This is set to true before the request. Only the reward-video callbacks
                    // below set it back to false.
                    biddingInProgress.put(slot.getSlotId(), true);
                    slot.setRty_cn(1);
                    requestConcurrentAd(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int errorCode, String errMsg) {
                            BLogger.e("UAD_LOG", "重试 缓存激励视频失败: " + errMsg);
                            UnionEventReporter.AdEventReporter2.reportUnionSlots(slot);
                            // It is cleared on failure too, so the slot is not left marked as in
                            // progress.
                            biddingInProgress.put(slot.getSlotId(), false);
                        }
                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            try {
                                UnionEventReporter.AdEventReporter2.reportUnionSlots(slot);
                                biddingInProgress.put(slot.getSlotId(), false);
                                BLogger.e("UAD_LOG", Thread.currentThread().getName() + " 重试 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm()
                                        + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().getUnitId());
                                if (rewardVideoAdCache.containsKey(slot.getSlotId())) {
                                    rewardVideoAdCache.get(slot.getSlotId()).add(ad);
                                    // The list is re-sorted after each insert, so index 0, which
                                    // getWfEndSort and checkBiddingRetry read, follows
                                    // ComparatorSort order.
                                    Collections.sort(rewardVideoAdCache.get(slot.getSlotId()), new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> ads = new ArrayList<>();
                                    ads.add(ad);
                                    rewardVideoAdCache.put(slot.getSlotId(), ads);
                                }
                                BLogger.d("UAD_LOG", "重试 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoAdCache.get(slot.getSlotId()).size());
                                // Scene 1 compares the bidding cache against this slot's waterfall
                                // cache, now that the new ad is in it.
                                checkBiddingRetry(slotId, ad, 1);
                            } catch (Exception e) {
                                BLogger.e("UAD_LOG", "重试 激励视频缓存异常: " + e.getMessage());
                            }
                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int errorCode, String errMsg) {
                            BLogger.e("UAD_LOG", "重试 缓存全屏视频失败: " + errMsg);
                            UnionEventReporter.AdEventReporter2.reportUnionSlots(slot);
                        }
                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {
                            try {
                                UnionEventReporter.AdEventReporter2.reportUnionSlots(slot);
                                BLogger.e("UAD_LOG", "重试 缓存全屏视频成功" + " cpm=" + ad.getCpm());
                                if (fullScreenVideoAdCache.containsKey(slot.getSlotId())) {
                                    fullScreenVideoAdCache.get(slot.getSlotId()).add(ad);
                                    Collections.sort(fullScreenVideoAdCache.get(slot.getSlotId()), new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> ads = new ArrayList<>();
                                    ads.add(ad);
                                    fullScreenVideoAdCache.put(slot.getSlotId(), ads);
                                }
                                BLogger.d("UAD_LOG", "重试 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " +
                                        fullScreenVideoAdCache.get(slot.getSlotId()).size());
                                BLogger.d("UAD_LOG", "重试 wfSoList.size= " + wfList.size());
                            } catch (Exception e) {
                                BLogger.e("UAD_LOG", "重试 全屏视频缓存异常: " + e.getMessage());
                            }
                        }
                    }, true);
                }
            }, 0L);
        }
    }
}
