package com.lannevel.union.sdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.Bso;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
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
import com.lannevel.union.sdk.adapter.HuaweiAdapter;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.MintegralAdHelper;
import com.lannevel.union.sdk.adapter.OppoRewardVideoAdapter;
import com.lannevel.union.sdk.adapter.PddRewardVideoHelper;
import com.lannevel.union.sdk.adapter.SigmobAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TgAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.fallback.BannerBackup;
import com.lannevel.union.sdk.fallback.BannerWaterfall;
import com.lannevel.union.sdk.fallback.DrawAdLoader;
import com.lannevel.union.sdk.fallback.DrawVideoFallback;
import com.lannevel.union.sdk.fallback.FeedFallback;
import com.lannevel.union.sdk.fallback.FullScreenVideoFallback;
import com.lannevel.union.sdk.fallback.InteractionBackup;
import com.lannevel.union.sdk.fallback.InteractionWaterfall;
import com.lannevel.union.sdk.fallback.RewardVideoWaterfall;
import com.lannevel.union.sdk.fallback.SimpleFeedFallback;
import com.lannevel.union.sdk.fallback.SplashAdLoader;
import com.lannevel.union.sdk.fallback.SplashWaterfall;
import com.lannevel.union.sdk.fallback.WaterFullScreenVideoAdBackup;
import com.lannevel.union.sdk.fallback.WaterfallRewardVideoAdBackup;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Instances come from getInstance, so the handler fields and round flags below act as process-wide
 * state next to the static caches. The video preload methods depend on that: flags set by one
 * request's callback are read by the next preload round.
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
    /**
     * Filled by loadBiddingInteractionAds from every bidding entry of a slot. The first successful
     * load stores the adapter's list itself, later loads addAll into it, and the list is re-sorted
     * with ComparatorSort after each load.
     */
    public static Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();

    /**
     * 开屏广告缓存
     */
    public static Map<Long, List<UnionSplashAd>> splashAdCache = new ConcurrentHashMap<>();
    /**
     * Receives the splash ads that loadSplashAd2 gets from bidding entries. The waterfall splash
     * ads of the same round go to splashAdCache, so the two origins stay in separate lists and are
     * each sorted on insert.
     */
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
    /**
     * Cleared at the start of every preLoadWfVideoAd round and again after loadUnionVideoAd has
     * served a video from cache.
     */
    public static List<UnionRewardVideoAd> rewardVideoAdList = new ArrayList<>();

    /**
     * 激励视频bidding广告缓存
     */
    public static Map<Long, List<UnionRewardVideoAd>> biddingRewardVideoAdCache = new ConcurrentHashMap<>();

    /**
     * Pool filled by preloadBiddingAds from getBsoListNew. Each run of that method clears a slot's
     * list before requesting again, and it is kept apart from biddingRewardVideoAdCache, which
     * preloadBiddingRewardVideo fills from getBsoList.
     */
    public static Map<Long, List<UnionRewardVideoAd>> biddingRewardVideoAds = new ConcurrentHashMap<>();

    /**
     * 瀑布流全屏视频广告缓存
     */
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoAdCache = new ConcurrentHashMap<>();

    /**
     * Both bidding preloads write full-screen results here, because loadBiddingVideo sends entries
     * whose getVat() is "fs" to the full-screen listener instead of the reward one.
     */
    public static Map<Long, List<UnionFullScreenVideoAd>> biddingFullScreenVideoAds = new ConcurrentHashMap<>();

    /**
     * 高价激励视频广告缓存
     */
    public static Map<Long, List<UnionRewardVideoAd>> highRewardVideoCache = new ConcurrentHashMap<>();

    /**
     * Written by the full-screen listener in requestHighPrice. Its reward counterpart,
     * highRewardVideoCache, is the list checkBiddingRetry reads in scenario 3.
     */
    public static Map<Long, List<UnionFullScreenVideoAd>> highFullScreenVideoCache = new ConcurrentHashMap<>();
    /**
     * 广告位缓存
     */
    public static Map<Long, List<UnionAdSlot>> adSlotCache = new ConcurrentHashMap<>();
    public static boolean initialized = false;
    /**
     * Queue that requestConcurrentAd drains when the slot carries no retry, bidding, high or other
     * flag. preLoadWfVideoAd refills it per slot with a prefix of getWfSoList, and each request
     * worker builds its type info from the head and removes that head while holding the instance
     * lock, so parallel workers take consecutive entries.
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> defaultSoMap = new ConcurrentHashMap<>();
    /**
     * 重试广告组缓存
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> retrySoMap = new ConcurrentHashMap<>();

    /**
     * Filled by startBidding with the first endSort + 1 entries of the bidding slot's list and
     * drained by requestConcurrentAd for slots marked with setBidding(true).
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> biddingSoMap = new ConcurrentHashMap<>();
    /**
     * Filled by requestHighPrice for the highest slot. highPriceSoMap further down refers to this
     * same map object, and requestConcurrentAd drains it for slots flagged high.
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> bannerWfSoCache = new ConcurrentHashMap<>();
    
    /**
     * Filled by preloadRewardByOtherAd for the other slot. otherAdSoMap further down refers to
     * this same map object, and requestConcurrentAd drains it for slots marked setOtherAD(true).
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> drawWfSoCache = new ConcurrentHashMap<>();

    /**
     * preLoadWfVideoAd sets each requested slot's entry to 0 just before calling
     * requestConcurrentAd.
     */
    public static volatile Map<Long, Integer> slotIndexCache = new ConcurrentHashMap<>();

    /**
     * Set to true just before a default, retry or bidding request for a slot and back to false by
     * both reward callbacks. Of the full-screen listeners, those in preLoadWfVideoAd also clear
     * it, while the ones in retryWfLayer and startBidding leave it unchanged.
     */
    public static Map<Long, Boolean> biddingInProgress = new ConcurrentHashMap<>();
    /**
     * 主线程handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A second main-looper handler used only by the splash code. handleSplashCallback calls
     * removeCallbacksAndMessages(null) on it once a splash is delivered, which drops the pending
     * timeout runnable of loadSplashAd2 without touching the video preload runnables queued on
     * mainHandler.
     */
    private Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * Reset to false at the start of each loadSplashAd2 round and set to true by whichever of
     * handleSplashCallback or the timeout runnable calls onLoad first. Both of them check it on
     * the main thread before delivering.
     */
    private boolean splashLoaded = false;
    /**
     * Lets startBidding go past its guard once per preload round; preLoadWfVideoAd sets it back to
     * false.
     */
    private boolean biddingRequested = false;
    /**
     * Gates requestHighPrice: the first non-retry call sets it, and later non-retry calls return
     * early until preLoadWfVideoAd resets it. Retry calls with needDoReq true are not blocked.
     */
    private boolean fullScreenLoadDone = false;
    /**
     * In-flight flag for preloadRewardByOtherAd. It is set on entry, cleared by that method's
     * reward listener on load or error, and reset by preLoadWfVideoAd at the start of a round.
     */
    private boolean fullScreenRetryEnabled = false;
    /**
     * 倒计时结束后按配置的延迟重新发起bidding请求
     */
    private BiddingTimer.TimeCallback timeCallback = new BiddingTimer.TimeCallback() {
        // Handed to BiddingTimer by preloadBiddingAds every time that method's posted runnable
        // runs, so each bidding round restarts the countdown that ends here and schedules the next
        // round.
        @Override
        public void onTimeEnd() {
            try {
                BLogger.e("BIDDING_NEW_LOG", "倒计时 结束");
                // The timer is stopped before the next round is scheduled; preloadBiddingAds
                // starts a new countdown once its posted runnable executes.
                BiddingTimer.getInstance().stop();
                AdSetting.Data.As.Brc biddingRequestControl = AdTool.getAdTool().getAdxManager()
                        .getBiddingRequestControl();
                // brt is multiplied by 1000 to become the postDelayed delay in milliseconds, so a
                // value of 3 schedules the next bidding round 3000 ms from now.
                int brt = biddingRequestControl.getBrt();
                long sid = biddingRequestControl.getSid();
                // Only the single slot id from the request-control config is re-requested, not the
                // full getSlotIdBuff list that preloadBiddingAds falls back to for an empty list.
                List<Long> slotIds = new ArrayList<>();
                slotIds.add(sid);
                // false as the last argument keeps this a first request: preloadBiddingAds then
                // leaves rty_cn unset and lets each loaded ad start requestHighPrice.
                preloadBiddingAds(brt * 1000, slotIds, false);
            } catch (Exception e) {
                // Failures are only logged. If a lookup above throws after stop(), no new
                // countdown is started from this callback.
                BLogger.d("UAD_LOG", "timeCallback error:" + e.getMessage());
            }
        }
    };

    /**
     * 瀑布流获取adTypeInfo 赋值
     */
    private AdTypeInfo getAdTypeInfo(long slotId) {
        // The source choice is delegated to the ad x manager. The non-cached paths of the public
        // load methods copy this result's cpm, sort, validity, slot type and unit id onto the slot
        // before dispatching.
        return AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
    }

    /***
     * 用第一条source封装为适用所有类型广告的AdTypeInfo
     */
    private AdTypeInfo buildAdTypeInfo(List<AdSetting.Data.As.Wf.So> soList) {
        // A null or empty list yields null, which requestConcurrentAd, retryInteractionAd and the
        // preload methods treat as nothing to request.
        if (soList == null || soList.size() == 0) {
            return null;
        }
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        // Only index 0 is read. Callers that step through a list remove the head themselves
        // afterwards; in requestConcurrentAd that removal sits in the same synchronized block as
        // this call, so two workers do not build from the same entry.
        adTypeInfo.setUnitId(soList.get(0).getSi());
        adTypeInfo.setPlacementId(soList.get(0).getPi());
        adTypeInfo.setSource(soList.get(0).getId());
        adTypeInfo.setVideoAdType(soList.get(0).getVat());
        adTypeInfo.setCpm(soList.get(0).getCpm());
        adTypeInfo.setRpm(soList.get(0).getRpm());
        // getPos() becomes wf_sort, which the dispatch methods later write onto the slot as a
        // string.
        adTypeInfo.setWf_sort(soList.get(0).getPos());
        adTypeInfo.setValid_time(soList.get(0).getVt());
        adTypeInfo.setSt(soList.get(0).getSt());

        BLogger.d("UAD_LOG", "choose source=" + adTypeInfo.getSource());
        BLogger.d("UAD_LOG", "choose source cpm=" + adTypeInfo.getCpm());
        return adTypeInfo;
    }

    /**
     * The holder class defers creating the singleton until getInstance first loads InstanceHolder,
     * and class initialization in the JVM makes that creation happen once even with concurrent
     * callers.
     */
    private static class InstanceHolder {
        private static WaterfallAdManager instance = new WaterfallAdManager();
    }

    public static WaterfallAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the wf sort of the head ad from the first non-empty cache for the slot, checked in
     * the order reward, full-screen, interaction. -1 means none of the three has an ad for the
     * slot or the sort string did not parse. For example a reward cache whose head has getWfSort()
     * "2" gives 2, whatever the full-screen cache holds.
     */
    private int getWfEndSort(long slotId) {
        int wfEndSort = -1;
        try {
            if (rewardVideoAdCache.size() > 0 && rewardVideoAdCache.containsKey(slotId)
                    && rewardVideoAdCache.get(slotId) != null && rewardVideoAdCache.get(slotId).size() > 0) {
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

        // Returns when the bidding map is empty or this slot's reward cache is missing or empty.
        // The parse below then needs a non-empty biddingRewardVideoAdCache list for this slot; a
        // missing one throws to the caller, and every caller in this class wraps the call in a
        // catch.
        if (biddingRewardVideoAdCache.size() == 0
                || !rewardVideoAdCache.containsKey(slotId)
                || (rewardVideoAdCache.containsKey(slotId) && rewardVideoAdCache.get(slotId).size() == 0)) {
            // 不存在缓存
            return;
        }

        UnionRewardVideoAd slotAd = null;
        // bidding缓存第一条cpm
        double biddingCpm = Double.parseDouble(biddingRewardVideoAdCache.get(slotId).get(0).getCpm());
        // curCpm starts equal to biddingCpm, so if the chosen scenario finds no cached ad,
        // biddingCpm < curCpm is false and no retry happens.
        double curCpm = biddingCpm;

        // 根据不同场景找到当前最高cpm
        switch (rewardAdType) {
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

        // Worked example: a bidding head cpm of 8.0 against a cached cpm of 12.5 reports a loss
        // against slotAd, clears the bidding list and re-requests bidding for this slot; a bidding
        // head of 15.0 does nothing. The loss report reads the bidding head before the list is
        // cleared.
        BLogger.d("UAD_BIDDING_LOG", "场景=" + rewardAdType + " slotId=" + slotId + " 缓存中cpm=" + curCpm
                + " bidding缓存cpm=" + biddingCpm + " 是否进行bidding比价重试：" + (biddingCpm < curCpm));
        // bidding缓存cpm低于当前cpm时进行一次重试
        if (biddingCpm < curCpm) {
            // 上报bidding loss
            GdtAdHelper.sendBiddingLoss(slotId, slotAd, biddingRewardVideoAdCache.get(slotId).get(0), 1);
            // 清空当前bidding列表
            biddingRewardVideoAdCache.get(slotId).clear();
            // Only this slot is re-requested, not the configured slot list.
            List<Long> slotIds = new ArrayList<>();
            slotIds.add(slotId);
            BLogger.d("UAD_BIDDING_LOG","gdt bidding请求重试开始");
            // Delay 0 with isRetry true: each retried request carries setRty_cn(1), and a retried
            // load does not call requestHighPrice, so the retry cannot start another high-price
            // chain.
            preloadBiddingRewardVideo(0L, slotIds, true);
        }
    }

    /***
     * 开屏加载回调，回调数达到上限后返回缓存中的开屏广告
     */
    private void handleSplashCallback(long slotId, UnionSplashAd.UnionSplashAdListener cacheCallback, int adLimit, int callbackCursor) {
        BLogger.d("UAD_LOG", "开屏加载回调 maxSize=" + adLimit + " callbackSize=" + callbackCursor);
        // Nothing happens until callbackCursor reaches adLimit, that is until every bidding and
        // waterfall splash request of the round has reported load, error or timeout. With 2
        // bidding and 3 waterfall entries, the fifth callback is the one that reaches this point.
        if (callbackCursor >= adLimit) {
            if (mainHandler2 != null) {
                // Posting to the main looper orders this check of splashLoaded with the timeout
                // runnable of loadSplashAd2, which runs on the same handler, so the two do not
                // interleave.
                mainHandler2.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null result means no cached splash is available; the listener is
                            // not called here, and the timeout runnable later reports to it.
                            UnionSplashAd targetSplashAd = CachedSplashFetcher.fetchSplash(slotId, splashLoaded);
                            if (cacheCallback != null && targetSplashAd != null && !splashLoaded) {
                                // Clearing the handler drops the pending timeout runnable from
                                // loadSplashAd2, so the listener does not get a timeout on top of
                                // this onLoad.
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

        // The first clause retries when the reward or full-screen cache already holds exactly
        // getWfReqCount ads and a real sort was passed. This clause retries when a cache list
        // exists but is empty and the caller passed "-1", as the error callbacks of
        // preLoadWfVideoAd do. Example: loadCount 2, reward cache size 2, sort "3" retries; size 1
        // does not. A slot with no list in either cache never retries, since every clause needs
        // containsKey.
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
            // Even with delay 0 the work is deferred to the main looper, so the callback that
            // called this method finishes before the retry queue is built.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BLogger.d("UAD_LOG", "从顶部到第" + wfEndSort + "层重试");
                    // 检查广告组，以及广告组的广告id
                    List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
                    // Stops when the slot has no waterfall entries or the head has an empty
                    // getSi(); retrySoMap keeps its old contents in that case.
                    if (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) {
                        return;
                    }
                    // The slot's retry queue is emptied or created so entries from an earlier
                    // retry are not requested again.
                    if (retrySoMap.containsKey(slot.getSlotId())) {
                        retrySoMap.get(slot.getSlotId()).clear();
                    } else {
                        retrySoMap.put(slot.getSlotId(), new Vector<>());
                    }
                    // wfEndSort is the sort of the ad that was just cached, so layers 0 to
                    // wfEndSort are retried: "2" gives retryUpTo 3. "-1" gives 0, which the next
                    // check turns into the whole list.
                    int retryUpTo = Integer.parseInt(wfEndSort) + 1; // 到wfEndSort结束的最后一层
                    if (retryUpTo == 0) {
                        retryUpTo = wfList.size();
                    }

                    // With retryUpTo 3 and a five-entry list, entries 0, 1 and 2 are queued. When
                    // retryUpTo exceeds the list size the inner check fails on every pass and the
                    // queue stays empty, so requestConcurrentAd stops at its null type-info check.
                    for (int i = 0; i < retryUpTo; i++) {
                        if (retryUpTo <= wfList.size()) {
                            retrySoMap.get(slot.getSlotId()).add(wfList.get(i));
                        }
                    }
                    BLogger.d("UAD_LOG", "重试 slotId=" + slot.getSlotId() + " wfList.size= " + retrySoMap.get(slot.getSlotId()).size());
                    // The slot is marked busy before the request; both reward callbacks below set
                    // it back to false.
                    biddingInProgress.put(slot.getSlotId(), true);
                    // setRty_cn(1) makes requestConcurrentAd read retrySoMap for this slot,
                    // because the slot is not marked other.
                    slot.setRty_cn(1);
                    requestConcurrentAd(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int errorCode, String errMsg) {
                            BLogger.e("UAD_LOG", "重试 缓存激励视频失败: " + errMsg);
                            AdEventReporter2.reportUnionSlots(slot);
                            biddingInProgress.put(slot.getSlotId(), false);
                        }
                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            try {
                                AdEventReporter2.reportUnionSlots(slot);
                                biddingInProgress.put(slot.getSlotId(), false);
                                BLogger.e("UAD_LOG", Thread.currentThread().getName() + " 重试 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm()
                                        + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().getUnitId());
                                if (rewardVideoAdCache.containsKey(slot.getSlotId())) {
                                    rewardVideoAdCache.get(slot.getSlotId()).add(ad);
                                    Collections.sort(rewardVideoAdCache.get(slot.getSlotId()), new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> ads = new ArrayList<>();
                                    ads.add(ad);
                                    rewardVideoAdCache.put(slot.getSlotId(), ads);
                                }
                                BLogger.d("UAD_LOG", "重试 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoAdCache.get(slot.getSlotId()).size());
                                // Scenario 1 compares the freshly cached waterfall ad with the
                                // bidding pool head, which can lead to a bidding loss report and a
                                // bidding re-request for this slot.
                                checkBiddingRetry(slotId, ad, 1);
                            } catch (Exception e) {
                                BLogger.e("UAD_LOG", "重试 激励视频缓存异常: " + e.getMessage());
                            }
                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int errorCode, String errMsg) {
                            BLogger.e("UAD_LOG", "重试 缓存全屏视频失败: " + errMsg);
                            AdEventReporter2.reportUnionSlots(slot);
                        }
                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {
                            try {
                                AdEventReporter2.reportUnionSlots(slot);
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
    private final static String TAG_BIDDING = "UAD_BIDDING_LOG";

    /**
     * 预拉第三方bidding竞价激励视频
     *
     * @param delayTimes 延迟加载时间
     * @param slotIdBuff 广告位列表，为空时取默认列表
     * @param isRetry    是否是重新再拉一次
     */
    private void preloadBiddingRewardVideo(long delayTimes, List<Long> slotIdBuff, boolean isRetry) {
        // A null or empty list falls back to the configured getSlotIdBuff; if that is empty as
        // well, nothing is scheduled.
        if (slotIdBuff==null||slotIdBuff.size()==0){
            slotIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        if (slotIdBuff==null||slotIdBuff.size()==0){
            return;
        }
        // Copied into a final local because the anonymous Runnable cannot capture the parameter
        // after it may have been reassigned.
        final List<Long> slotIdList = slotIdBuff;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper after delayTimes and issues one request per bidding
                // entry of each slot; all results of a slot share that slot's pool.
                for (int i = 0; i < slotIdList.size(); i++) {
                    List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slotIdList.get(i));
                    // 每次拉取都先清空之前的池
                    if (biddingRewardVideoAdCache.containsKey(slotIdList.get(i))) {
                        biddingRewardVideoAdCache.get(slotIdList.get(i)).clear();
                    }
                    // This check comes after the clear above, so a slot whose bidding config is
                    // now empty ends the round with an empty pool.
                    if (bsoList == null || bsoList.size() <= 0) {
                        continue;
                    }
                    for (int i1 = 0; i1 < bsoList.size(); i1++) {
                        // Each bidding entry gets a fresh slot object, so loadBiddingVideo's
                        // setUnitId, setValid_time and setWf_switch on one request do not affect
                        // the others.
                        final UnionAdSlot slot = new UnionAdSlot.Builder()
                                .setSlotId(slotIdList.get(i))
                                .setAdCount(1)
                                .build();

                        BLogger.d(TAG_BIDDING,isRetry?"发起第三方bidding竞价重试请求:slot_id="+slotIdList.get(i):
                                "发起第三方bidding竞价请求:slot_id="+slotIdList.get(i));
                        if (isRetry) {
                            slot.setRty_cn(1);
                        }
                        // Both listeners are passed; loadBiddingVideo invokes the dispatcher for
                        // only one of them, chosen by the entry's getVat(), and isCache true is
                        // passed on to the adapter.
                        loadBiddingVideo(slot, bsoList.get(i1), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                BLogger.e(TAG_BIDDING,slot.getSlotId() + ":bidding缓存激励视频失败: " + message);
                            }

                            @Override
                            public void onLoad(UnionRewardVideoAd ad) {
                                try {
                                    BLogger.e(TAG_BIDDING,isRetry?Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 重试缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().getUnitId():Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().getUnitId());
                                    if (ad.getAdInfo() != null) {
                                        // The ad info is flagged cached before the ad enters the
                                        // pool.
                                        ad.getAdInfo().setCached(true);
                                    }
                                    if (biddingRewardVideoAdCache.containsKey(slot.getSlotId())) {
                                        biddingRewardVideoAdCache.get(slot.getSlotId()).add(ad);
                                        // Re-sorted after every insert, so get(0) is the entry
                                        // ComparatorSort ranks first; that head is what
                                        // checkBiddingRetry compares and reports as the loss.
                                        Collections.sort(biddingRewardVideoAdCache.get(slot.getSlotId()), new ComparatorSort());
                                    } else {
                                        List ads = new ArrayList<UnionRewardVideoAd>();
                                        ads.add(ad);
                                        biddingRewardVideoAdCache.put(slot.getSlotId(), ads);
                                    }
                                    // Only a first-round bidding load starts the high-price
                                    // request, passing this ad's cpm to
                                    // CacheChecker.checkHighPriceUser; retried loads skip it.
                                    if (!isRetry) {
                                        requestHighPrice(slot.getSlotId(), false, ad.getCpm());
                                    }
                                    BLogger.d(TAG_BIDDING,isRetry?"bidding重试激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + biddingRewardVideoAdCache.get(slot.getSlotId()).size():"bidding激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + biddingRewardVideoAdCache.get(slot.getSlotId()).size());
                                } catch (Exception e) {
                                    BLogger.e(TAG_BIDDING,"bidding激励视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                BLogger.e(TAG_BIDDING,"缓存bidding全屏视频失败: " + message);
                            }

                            @Override
                            public void onLoad(UnionFullScreenVideoAd ad) {
                                try {
                                    BLogger.e(TAG_BIDDING,"缓存bidding全屏视频成功 cpm=" + ad.getCpm());
                                    // Full-screen bidding results go to biddingFullScreenVideoAds,
                                    // which preloadBiddingAds writes to as well.
                                    if (biddingFullScreenVideoAds.containsKey(slot.getSlotId())) {
                                        biddingFullScreenVideoAds.get(slot.getSlotId()).add(ad);
                                        Collections.sort(biddingFullScreenVideoAds.get(slot.getSlotId()), new FullComparatorSort());
                                    } else {
                                        List ads = new ArrayList<UnionFullScreenVideoAd>();
                                        ads.add(ad);
                                        biddingFullScreenVideoAds.put(slot.getSlotId(), ads);
                                    }
                                    BLogger.d(TAG_BIDDING,"bidding全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + biddingFullScreenVideoAds.get(slot.getSlotId()).size());
                                } catch (Exception e) {
                                    BLogger.e(TAG_BIDDING,"bidding全屏视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, true);

                    }
                }
            }
        }, delayTimes);
    }

    /**
     * 其他场景预拉广告
     *
     * @param delayTimes 延迟加载时间
     * @param isRetry    是否是重新再拉一次
     */

    private void preloadRewardByOtherAd(long delayTimes, boolean isRetry) {
        BLogger.d("UAD_LOG","preloadRewardByOtherAd isRetry=" + isRetry+" isPreloadRewardByOtherAd="+fullScreenRetryEnabled);
        // A call made while a request is still pending returns here; the flag is cleared by the
        // reward listener on load or error, or by preLoadWfVideoAd.
        if (fullScreenRetryEnabled) {
            return;
        }
        fullScreenRetryEnabled = true;
        long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        // A negative other slot id ends the preload with the flag still set; preLoadWfVideoAd
        // clears it at the next round.
        if (otherSlotId < 0) {
            return;
        }
        // Despite the name, slotIds holds the other slot's So entries from getWfSoList, not slot
        // ids.
        List<AdSetting.Data.As.Wf.So> slotIds = AdTool.getAdTool().getAdxManager().getWfSoList(otherSlotId);
        if (slotIds == null || slotIds.size() == 0) {
            return;
        }
        // The entry list is read now but the queue is built when the runnable runs, so
        // getOtherAdSort sees the caches as they are after delayTimes.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnionAdSlot slot = new UnionAdSlot.Builder()
                        .setSlotId(otherSlotId)
                        .setAdCount(1)
                        .build();
                // drawWfSoCache is the same map as otherAdSoMap, so the queue built here is what
                // requestConcurrentAd drains for this slot.
                if (drawWfSoCache.containsKey(slot.getSlotId())) {
                    drawWfSoCache.get(slot.getSlotId()).clear();
                } else {
                    drawWfSoCache.put(slot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                }
                //设置otherAD的position
                int otherAdOffset = getOtherAdSort(slot.getSlotId());
                BLogger.d("UAD_LOG", "otherAdOffset= " + otherAdOffset);
                if (otherAdOffset >= 0) {
                    for (int i = 0; i < otherAdOffset; i++) {
                        //只缓存otherAD之前的广告源
                        if (otherAdOffset <= slotIds.size() || i < slotIds.size()) {
                            drawWfSoCache.get(slot.getSlotId()).add(slotIds.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < slotIds.size(); i++) {
                        drawWfSoCache.get(slot.getSlotId()).add(slotIds.get(i));
                    }
                }
                BLogger.d("UAD_LOG", "slotId=" + slot.getSlotId() + " 瀑布流缓存size= " + drawWfSoCache.get(slot.getSlotId()).size());
                BLogger.d("UAD_LOG", isRetry?"发起06场景广告重试请求:slot_id="+otherSlotId:"发起06场景广告请求:slot_id="+otherSlotId);
                // isRetry sets rty_cn to 1, yet requestConcurrentAd still uses otherAdSoMap,
                // because its retry branch requires the slot not to be marked other.
                if (isRetry) {
                    slot.setRty_cn(1);
                }
                slot.setOtherAD(true); //标记为其他场景广告
                requestConcurrentAd(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", slot.getSlotId() + ":06场景缓存激励视频失败: " + message);
                        // Clearing the flag before the follow-up call lets that immediate second
                        // attempt get past the guard at the top.
                        fullScreenRetryEnabled = false;
                        if (!isRetry) { //如果是重试就不去继续拉取  这里只有第一次拉取 其他都是二次拉取
                            preloadRewardByOtherAd(0, true);
                        }

                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        try {
                            // Cleared first so the follow-up preload below is not stopped by the
                            // guard.
                            fullScreenRetryEnabled = false;
                            BLogger.e("UAD_LOG", isRetry?Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 重试缓存06场景广告成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().getUnitId():Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 缓存06场景广告成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().getUnitId());

                            if (rewardVideoAdCache.containsKey(slot.getSlotId())) {
                                rewardVideoAdCache.get(slot.getSlotId()).add(ad);
                                Collections.sort(rewardVideoAdCache.get(slot.getSlotId()), new ComparatorSort());
                            } else {
                                List ads = new ArrayList<UnionRewardVideoAd>();
                                ads.add(ad);
                                rewardVideoAdCache.put(slot.getSlotId(), ads);
                            }
                            BLogger.d("UAD_LOG", isRetry?"重试缓存06场景广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoAdCache.get(slot.getSlotId()).size():"缓存06场景广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoAdCache.get(slot.getSlotId()).size());
                            if (!isRetry) { //如果是重试就不去继续拉取  这里只有第一次拉取 其他都是二次拉取
                                preloadRewardByOtherAd(0, true);
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_LOG", "缓存06场景广告位异常: " + e.getMessage());
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    // The full-screen listener neither clears fullScreenRetryEnabled nor starts a
                    // follow-up preload; only the reward listener does both.
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存06场景全屏视频失败: " + message);
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        try {
                            BLogger.e("UAD_LOG", "缓存06场景全屏视频成功 cpm=" + ad.getCpm());

                            if (fullScreenVideoAdCache.containsKey(slot.getSlotId())) {
                                fullScreenVideoAdCache.get(slot.getSlotId()).add(ad);
                                Collections.sort(fullScreenVideoAdCache.get(slot.getSlotId()), new FullComparatorSort());
                            } else {
                                List ads = new ArrayList<UnionFullScreenVideoAd>();
                                ads.add(ad);
                                fullScreenVideoAdCache.put(slot.getSlotId(), ads);
                            }
                            BLogger.d("UAD_LOG", "06场景全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + fullScreenVideoAdCache.get(slot.getSlotId()).size());
                        } catch (Exception e) {
                            BLogger.e("UAD_LOG", "06场景全屏视频缓存异常: " + e.getMessage());
                        }
                    }
                }, true);
            }
        }, delayTimes);
    }


    //发起高价广告位请求，needDoReq为true时是重试
    private void requestHighPrice(long callBackSlotId, boolean needDoReq, String curFloor) {
        // CacheChecker.checkHighPriceUser decides from curFloor whether to continue. The chain
        // here passes the loaded cpm after a success and "0" after a failure.
        if (!CacheChecker.checkHighPriceUser(curFloor)) return;
        BLogger.e("HIGH_LOG", callBackSlotId + (needDoReq ? " 是否进行高价重试请求 -->" : " 是否进行高价请求 -->") + (!fullScreenLoadDone || needDoReq));
        // A first request goes through once per preload round because fullScreenLoadDone stays
        // true until preLoadWfVideoAd resets it; retries with needDoReq true pass regardless.
        if (fullScreenLoadDone && !needDoReq) return;
        fullScreenLoadDone = true;

        final long highSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        final UnionAdSlot highSlot = new UnionAdSlot.Builder()
                .setSlotId(highSlotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(highSlotId))
                .setAdCount(1).build();
        // requestConcurrentAd tests isHigh() to choose highPriceSoMap, the same map as the
        // bannerWfSoCache filled below. The slot is not marked bidding and rty_cn is not set, so
        // the earlier branches there do not match.
        highSlot.setHighSlot(true);
        highSlot.setHigh(true);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(highSlot.getSlotId());
                // The high-price request goes ahead only when the highest slot has waterfall
                // entries and the head has a non-empty getSi().
                boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());

                BLogger.d("HIGH_LOG", "高价请求：isWfReq " + isWfReq);

                if (isWfReq) {
                    // CacheChecker.getHighOffset gives the last index to request. A negative value
                    // returns after the queue has been emptied, so no stale entries remain for
                    // this slot.
                    int offset = CacheChecker.getHighOffset(highSlotId, wfSoList);
                    BLogger.d("HIGH_LOG", "从顶部到第" + offset + "层进行高价请求");

                    if (bannerWfSoCache.containsKey(highSlot.getSlotId())) {
                        bannerWfSoCache.get(highSlot.getSlotId()).clear();
                    } else {
                        bannerWfSoCache.put(highSlot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                    }

                    if (offset < 0) {
                        return;
                    }

                    // Clamps to the last index: offset 7 on a five-entry list becomes 4 and all
                    // five entries are queued; offset 2 queues entries 0 to 2.
                    if (offset + 1 > wfSoList.size()) {
                        offset = wfSoList.size() - 1;
                    }
                    for (int i = 0; i < offset + 1; i++) {
                        bannerWfSoCache.get(highSlot.getSlotId()).add(wfSoList.get(i));
                    }
                    BLogger.d("HIGH_LOG", "高价 isRetry=" + needDoReq + " slotId=" + highSlot.getSlotId() + " wfList.size= " + bannerWfSoCache.get(highSlot.getSlotId()).size());


                    requestConcurrentAd(highSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("HIGH_LOG", "高价 缓存激励视频失败: " + message + " 是否进行重试" + !needDoReq);
                            if (!needDoReq) {
                                // A failed first request triggers one retry with floor "0". The
                                // retry passes needDoReq true, so a second failure ends the chain.
                                requestHighPrice(highSlot.getSlotId(), true, "0");
                            }
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                            try {
                                BLogger.e("HIGH_LOG", Thread.currentThread().getName() + " 高价 slotId=" + highSlot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().getUnitId());

                                if (highRewardVideoCache.containsKey(highSlot.getSlotId())) {
                                    highRewardVideoCache.get(highSlot.getSlotId()).add(unionRewardVideoAd);
                                    Collections.sort(highRewardVideoCache.get(highSlot.getSlotId()), new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> videoList = new ArrayList<>();
                                    videoList.add(unionRewardVideoAd);
                                    highRewardVideoCache.put(highSlot.getSlotId(), videoList);
                                }
                                BLogger.d("HIGH_LOG", "高价 瀑布流激励视频缓存广告位 " + highSlot.getSlotId() + " 缓存大小 " + highRewardVideoCache.get(highSlot.getSlotId()).size());

                                BLogger.d("HIGH_LOG", "高价 缓存成功 是否进行重试 " + !needDoReq);
                                if (!needDoReq) {
                                    // A successful first request also triggers one retry, using
                                    // this ad's cpm as the floor for
                                    // CacheChecker.checkHighPriceUser.
                                    requestHighPrice(highSlot.getSlotId(), true, unionRewardVideoAd.getCpm());
                                }
                                // Scenario 3 compares the bidding pool of the slot that started
                                // this chain with the high-price cache head; callBackSlotId is
                                // that slot, not the highest slot.
                                checkBiddingRetry(callBackSlotId, unionRewardVideoAd, 3);
                            } catch (Exception e) {
                                BLogger.e("HIGH_LOG", "高价 isRetry=" + needDoReq + " 激励视频缓存异常: " + e.getMessage());
                            }

                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("HIGH_LOG", "高价 缓存全屏视频失败: " + message);
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd highFullScreenVideoAd) {
                            try {
                                BLogger.e("HIGH_LOG", "高价 缓存全屏视频成功 cpm=" + highFullScreenVideoAd.getCpm());

                                if (highFullScreenVideoCache.containsKey(highSlot.getSlotId())) {
                                    highFullScreenVideoCache.get(highSlot.getSlotId()).add(highFullScreenVideoAd);
                                    Collections.sort(highFullScreenVideoCache.get(highSlot.getSlotId()), new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> videoList = new ArrayList<>();
                                    videoList.add(highFullScreenVideoAd);
                                    highFullScreenVideoCache.put(highSlot.getSlotId(), videoList);
                                }
                                BLogger.d("HIGH_LOG", "高价 瀑布流全屏视频缓存广告位 " + highSlot.getSlotId() + " 缓存大小 " + highFullScreenVideoCache.get(highSlot.getSlotId()).size());
                                BLogger.d("HIGH_LOG", "高价 wfSoList.size= " + wfSoList.size());
                            } catch (Exception e) {
                                BLogger.e("HIGH_LOG", "高价 全屏视频缓存异常: " + e.getMessage());
                            }
                        }

                    }, true);
                }
            }
        }, 0L);

    }

    /**
     * 预先加载第三方广告 bidding插屏广告
     */
    private void loadBiddingInteractionAds(UnionAdSlot adSlot) {
        if (adSlot == null) {
            return;
        }
        final UnionAdSlot slot = adSlot;
        // Each bidding entry of the slot becomes one parallel request; a slot without entries does
        // nothing.
        final List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        if (bsoList != null && bsoList.size() > 0) {
            // One thread per bidding entry so all of them are requested at once.
            ExecutorService executorService = Executors.newFixedThreadPool(bsoList.size());
            if (bsoList != null && bsoList.size() > 0) {
                for (int i = 0; i < bsoList.size(); i++) {
                    final int index = i;
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each task works on its own clone, so the unit id and valid time
                                // set below stay tied to that task's bidding entry.
                                UnionAdSlot adSlotClone = (UnionAdSlot) adSlot.clone();
                                BLogger.d("UAD_LOG", "发起第三方bidding插屏竞价请求:unitId=" + bsoList.get(index).getSi());
                                UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {

                                    @Override
                                    public void onError(int code, String message) {
                                        BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + code + " : " + message);
                                    }

                                    @Override
                                    public void onLoad(List<UnionInteractionAd> ads) {
                                        if (biddingInteractionCache.get(slot.getSlotId()) != null) {
                                            biddingInteractionCache.get(slot.getSlotId()).addAll(ads);
                                        } else {
                                            biddingInteractionCache.put(slot.getSlotId(), ads);
                                        }
                                        Collections.sort(biddingInteractionCache.get(slot.getSlotId()), new ComparatorSort());
                                        BLogger.d("UAD_LOG", "缓存bidding插屏广告成功 size = " + biddingInteractionCache.get(slot.getSlotId()).size());
                                    }
                                };
                                // Bidding requests in this class carry wf_switch "2", waterfall
                                // requests "1" and plain configured requests "0".
                                adSlotClone.setWf_switch("2");
                                String si = bsoList.get(index).getSi();
                                String source = bsoList.get(index).getId();
                                adSlotClone.setValid_time(bsoList.get(index).getVt());
                                adSlotClone.setUnitId(si);
                                List<UnionInteractionAd> interactionAdList = interactionAdCache.get(slot.getSlotId());
                                if (interactionAdList != null && interactionAdList.size() > 0) {
                                    //缓存池里面有广告数据才上报
                                    AdEventReporter2.reportSlot(adSlotClone, source);
                                }
                                // The interaction bidding request runs with no fallback and isNext
                                // true.
                                loadInteractionAd(adSlotClone, source, listener, null, true);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
            // shutdown stops new submissions while the already submitted requests still run, and
            // the threads end once they finish.
            executorService.shutdown();
        }
    }

    /**
     * 加载bidding视频广告
     */
    private void loadBiddingVideo(UnionAdSlot adSlot,
                                  AdSetting.Data.As.Wf.Bso bso,
                                  UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                                  UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener,
                                  boolean isCache
    ) {
        // Fills the slot and a fresh AdTypeInfo from the bidding entry. No cpm or sort is copied
        // here, so the dispatch methods write whatever the new AdTypeInfo holds for those fields.
        String source = bso.getId();
        String si = bso.getSi();
        adSlot.setWf_switch("2");
        adSlot.setValid_time(bso.getVt());
        adSlot.setUnitId(si);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(si);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(source);
        String videoType = bso.getVat();
        // "fs" and "crw" both mark the slot full-screen, but only "fs" goes to the full-screen
        // dispatcher below; "crw" still takes the reward path and its listener.
        if ("fs".equalsIgnoreCase(videoType) || "crw".equalsIgnoreCase(videoType)) {
            adSlot.setIs_fs("1");
        } else {
            adSlot.setIs_fs("0");
        }

        if ("fs".equalsIgnoreCase(videoType)) {
            BLogger.e("UAD_LOG", "请求bidding全屏视频 ");
            dispatchFullScreenVideo(adSlot, adTypeInfo, fullScreenVideoAdListener, null, isCache);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            dispatchRewardVideo(adSlot, adTypeInfo, rewardVideoAdListener, null, isCache);
        }

    }

    /**
     * 加载bidding开屏广告
     */
    private void loadBiddingSplash(UnionAdSlot adSlot, AdSetting.Data.As.Wf.Bso bso,
                                   UnionSplashAd.UnionSplashAdListener listener,
                                   long requestTimeoutMillis) {
        // Same preparation as loadBiddingVideo, then a direct splash dispatch with no fallback and
        // isCache false.
        String source = bso.getId();
        String si = bso.getSi();
        adSlot.setWf_switch("2");
        adSlot.setValid_time(bso.getVt());
        adSlot.setUnitId(si);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(si);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(source);
        dispatchSplash(adSlot, adTypeInfo, listener, null, false, requestTimeoutMillis);
    }

    /**
     * 加载开屏广告
     */
    private void loadWaterfallSplash(UnionAdSlot adSlot,
                                     AdSetting.Data.As.Wf.So so,
                                     UnionSplashAd.UnionSplashAdListener listener,
                                     long requestTimeoutMillis) {
        // Unlike loadBiddingSplash, this copies the entry's cpm and marks the request as waterfall
        // with "1".
        final String source = so.getId();
        final String si = so.getSi();
        adSlot.setWf_switch("1");
        adSlot.setValid_time(so.getVt());
        adSlot.setUnitId(si);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(si);
        adTypeInfo.setValid_time(so.getVt());
        adTypeInfo.setSource(source);
        adTypeInfo.setCpm(so.getCpm());
        dispatchSplash(adSlot, adTypeInfo, listener, null, false, requestTimeoutMillis);
    }

    /**
     * 获取全屏视频
     */
    private void dispatchFullScreenVideo(final UnionAdSlot adSlot,
                                         AdTypeInfo typeInfo,
                                         UnionFullScreenVideoAd.UnionFullScreenVideoAdListener hook,
                                         AdFallback adFallback,
                                         boolean isCache) {
        // Copies cpm, sort and valid time from the type info onto the slot and stamps the start
        // time, then picks the adapter by a case-insensitive match on the source string; an
        // unrecognized source goes to TtLoader.
        String source = typeInfo.getSource();
        String si = typeInfo.getUnitId();
        adSlot.setCpm(typeInfo.getCpm());
        adSlot.setWf_sort(typeInfo.getWf_sort() + "");
        adSlot.setValid_time(typeInfo.getValid_time());
        // Marks the slot full-screen whatever callers set earlier.
        adSlot.setIs_fs("1");
        adSlot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equalsIgnoreCase(source)) {
            // Of these branches, gdt and vv fill the app id; the rest use the slot's app id as it
            // is.
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(si);
            GdtAdHelper.loadFullScreenVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("tt".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            TtLoader.loadFullScreenVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("ssp".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SspAdLoader.loadFullScreenVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("ks".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            KsAdAdapter.loadFullScreenVideoAd2(adSlot, hook, adFallback, "", isCache);
        } else if ("vv".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            adSlot.setUnitId(si);
            VivoAdLoader.loadFullScreenVideo(adSlot, hook, adFallback, "", isCache);
        } else if ("ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            TgAdHelper.loadFullScreenVideoAd(adSlot, source, hook, adFallback, "", isCache);
        } else if ("smb".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SigmobAdapter.loadFullScreenVideo(adSlot, hook, adFallback, "", isCache);
        } else {
            adSlot.setUnitId(si);
            TtLoader.loadFullScreenVideoAd(adSlot, hook, adFallback, "", isCache);
        }
    }

    /**
     * 获取激励视频
     */
    private void dispatchRewardVideo(final UnionAdSlot adSlot,
                                     AdTypeInfo typeInfo,
                                     UnionRewardVideoAd.UnionRewardVideoAdListener hook,
                                     AdFallback adFallback,
                                     boolean isCache) {
        // Like dispatchFullScreenVideo, but it also copies the placement id and covers more source
        // strings; anything unrecognized goes to TtLoader.
        String source = typeInfo.getSource();
        String si = typeInfo.getUnitId();
        adSlot.setPlacementId(typeInfo.getPlacementId());
        adSlot.setCpm(typeInfo.getCpm());
        adSlot.setWf_sort(typeInfo.getWf_sort() + "");
        adSlot.setValid_time(typeInfo.getValid_time());
        adSlot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(si);
            GdtAdHelper.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("tt".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            TtLoader.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        } else if ("adx".equalsIgnoreCase(source)  || "ctest".equalsIgnoreCase(source)) {
            // adx and ctest get the rpm and keep whatever unit id the slot already has, since this
            // branch does not call setUnitId.
            adSlot.setRpm(typeInfo.getRpm());
            AdLoader.loadRewardVideoAd4(adSlot, source, hook, adFallback, "", isCache);
        } else if ("ssp".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SspAdLoader.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("ks".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            KsAdAdapter.loadRewardVideoAd3(adSlot, hook, adFallback, "", isCache);
        } else if ("vv".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            VivoAdLoader.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        } else if ("hw".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            HuaweiAdapter.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        } else if ("ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            // This branch passes false for isCache whatever the caller asked for.
            TgAdHelper.loadRewardVideoAd(adSlot, source, hook, adFallback, "", false);
        } else if ("smb".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SigmobAdapter.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        } else if ("mtg".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            MintegralAdHelper.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("op".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            OppoRewardVideoAdapter.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("pdd".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            PddRewardVideoHelper.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        } else {
            adSlot.setUnitId(si);
            TtLoader.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        }
    }

    /**
     * 获取开屏广告
     */
    private void dispatchSplash(final UnionAdSlot adSlot,
                                AdTypeInfo typeInfo,
                                UnionSplashAd.UnionSplashAdListener hook,
                                AdFallback adFallback,
                                boolean isCache,
                                long requestTimeoutMillis) {
        // Same field copying as the video dispatchers, with the timeout handed on to each adapter.
        String source = typeInfo.getSource();
        String si = typeInfo.getUnitId();
        adSlot.setCpm(typeInfo.getCpm());
        adSlot.setWf_sort(typeInfo.getWf_sort() + "");
        adSlot.setValid_time(typeInfo.getValid_time());
        adSlot.setStartFetchTime(System.currentTimeMillis());

        // Only gdt gets an app id here. Sources other than adx, gdt, ks, vv and ssp go to TtLoader.
        if ("adx".equalsIgnoreCase(source)) {
            // The adx branch neither sets the unit id nor passes isCache.
            AdLoader.loadSplashAd(adSlot, hook, adFallback, requestTimeoutMillis);
        } else if ("gdt".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(si);
            GdtAdHelper.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        } else if ("ks".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            KsAdAdapter.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        } else if ("vv".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            VivoAdLoader.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        } else if ("ssp".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SspAdLoader.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        } else {
            adSlot.setUnitId(si);
            TtLoader.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        }
    }

    // Loads all bidding and waterfall splash sources in parallel and caches every loaded ad.
    private void loadSplashAd2(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long time) {
        List<AdSetting.Data.As.Wf.Bso> wfBsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        // completedTasks counts finished requests of both kinds; every callback increments it and
        // hands the new value to handleSplashCallback, which acts once it reaches total2.
        AtomicInteger completedTasks = new AtomicInteger();
        int total = wfBsoList.size();
        // total2 is the number of callbacks expected: 2 bidding plus 3 waterfall entries gives 5.
        // It also sizes the pool so every request starts at once.
        int total2 = wfList != null ? total + wfList.size() : total;
        // Reset so this round can deliver a splash again through handleSplashCallback or the
        // timeout runnable.
        splashLoaded = false;
        ExecutorService executorService = Executors.newFixedThreadPool(total2);
        if (wfBsoList != null) {
            for (int i = 0; i < wfBsoList.size(); i++) {
                List<AdSetting.Data.As.Wf.Bso> bsoList = wfBsoList;
                int index = i;
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each task clones the slot so unit id, valid time and wf switch set
                            // per entry do not clash between threads.
                            UnionAdSlot slot = adSlot.clone();
                            loadBiddingSplash(slot, bsoList.get(index), new UnionSplashAd.UnionSplashAdListener() {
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
                                    // Bidding splash results go to splashAdBackupCache and are
                                    // sorted after each insert; the counter is bumped first, but
                                    // handleSplashCallback runs after the ad is stored.
                                    completedTasks.incrementAndGet();
                                    if (!splashAdBackupCache.containsKey(slot.getSlotId())) {
                                        List<UnionSplashAd> list = new ArrayList<>();
                                        list.add(unionSplashAd);
                                        splashAdBackupCache.put(slot.getSlotId(), list);
                                    } else {
                                        splashAdBackupCache.get(slot.getSlotId()).add(unionSplashAd);
                                    }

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
                                    // Waterfall splash results go to splashAdCache and are sorted
                                    // before handleSplashCallback is called, so the fetch it posts
                                    // can find this ad.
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
        // shutdown rejects new tasks while the queued splash requests keep running.
        executorService.shutdown();
        // When the timeout passes, deliver a cached splash ad if none was delivered yet.
        mainHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    UnionSplashAd splashAds = CachedSplashFetcher.pollSplashAd(adSlot.getSlotId(), splashLoaded);
                    // A cached splash is delivered only if none was delivered yet in this round;
                    // when the fetch finds nothing the listener gets onTimeout instead.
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

    /**
     * Reports the request before dispatching; "tt" and "gdt" are the two sources with adapter
     * branches here.
     */
    private void loadBannerAd2(UnionAdSlot nextSlot, String source, UnionBannerAd.UnionBannerAdListener listener1, AdFallback fallback, boolean isNext) {
        BLogger.d("UAD_LOG", "banner choose source=" + source);
        AdEventReporter2.reportSlot(nextSlot, source);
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

            // Liquid-only slots go straight to AdLoader, before the start time is stamped or the
            // request is reported.
            if (nextSlot.isUseLiquidOnly()) {
                AdLoader.loadDrawVideoAd3(nextSlot, listener1, fallback);
                return;
            }
            nextSlot.setStartFetchTime(System.currentTimeMillis());
            AdEventReporter2.reportSlot(nextSlot, source);

            // ks and gdt have their own adapters, adx goes to AdLoader, and any other source to
            // TtLoader.
            if ("ks".equalsIgnoreCase(source)) {
                KsAdAdapter.loadDrawVideoAd(nextSlot, fallback, listener1, "", isNext);

            } else if ("gdt".equalsIgnoreCase(source)) {
                GdtAdHelper.loadDrawVideoAd(nextSlot, fallback, listener1, "", isNext);
            } else if ("adx".equalsIgnoreCase(source)) {
                AdLoader.loadDrawVideoAd3(nextSlot, listener1, fallback);
            } else {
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
            // Liquid-only slots go to AdLoader with no fallback, unlike the adx branch below,
            // which passes the caller's fallback.
            if (nextSlot.isUseLiquidOnly()) {
                AdLoader.loadFeedAd4(nextSlot, listener1, null);
                return;
            }
            BLogger.d("UAD_LOG", "choose source=" + source);
            AdEventReporter2.reportSlot(nextSlot, source);
            if ("adx".equalsIgnoreCase(source)) {
                // An ad count of 0 is replaced by the configured fetch count before the adx
                // request.
                if (nextSlot.getAdCount() == 0) {
                    nextSlot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(nextSlot.getSlotId()));
                }
                AdLoader.loadFeedAd4(nextSlot, listener1, fallback);

                return;
            }
            if ("gdt".equalsIgnoreCase(source)) {
                nextSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                // Slot type 1 uses the non-template gdt feed loader; other slot types use the
                // template loader.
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
            // Exceptions thrown while dispatching are swallowed by the empty catch, so the
            // listener gets no error from them.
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
                    // Sources other than gdt, ks and ssp go to TtLoader: the template loader for
                    // "tt" or slot type 1, the plain loader otherwise.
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


    /**
     * Serves only on a first request (isNext false) with a listener present and when
     * CacheChecker.hasCachedAdsForSlot approves. It copies the head ad's cache time, sort and cpm
     * onto the slot, reports the show, then removes the head and hands it over.
     */
    private boolean takeCachedBannerAd(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener1, boolean isNext) {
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
            // The head ad is removed from the cache and handed to the listener in a new list.
            List<UnionBannerAd> bannerAds = new ArrayList<>();
            bannerAds.add(bannerAdCache.get(adSlot.getSlotId()).remove(0));
            listener1.onLoad(bannerAds);

            return true;
        }
        return false;
    }

    private boolean takeCachedDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener1, boolean isNext) {
        // Serves on the same conditions as takeCachedBannerAd, using
        // CacheChecker.hasValidAdForSlotList and the draw cache.
        if (CacheChecker.hasValidAdForSlotList(adSlot) && listener1 != null && !isNext) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime="
                    + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getWfSort()
                    + "unitId=" + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getAdInfo().getUnitId() + "unitId=" + drawVideoAdCache.get(adSlot.getSlotId()).get(0).getAdInfo().getUnitId());
            adSlot.setCache_time(drawVideoAdCache.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(drawVideoAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(drawVideoAdCache.get(adSlot.getSlotId()).get(0).getCpm());
            adSlot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + drawVideoAdCache.get(adSlot.getSlotId()).get(0).source());
            AdEventReporter2.reportShow(drawVideoAdCache.get(adSlot.getSlotId()).get(0).getAdInfo());
            List<UnionDrawVideoAd> ads = new ArrayList<>();

            // adCount was just set to 1, so with 3 cached ads the head is taken and 2 stay; with 1
            // cached ad the else branch hands it over and empties the list.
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

            // With adCount 1 this only happens when no ad was collected; the listener is not
            // called and the caller starts a fresh request.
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

        // Same hand-out as takeCachedBannerAd, using CacheChecker.hasCachedAdForSlot and the feed
        // cache.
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
            List<UnionFeedAd> feedAds = new ArrayList<>();
            feedAds.add(feedAdCache.get(adSlot.getSlotId()).remove(0));
            listener1.onLoad(feedAds);

            return true;
        }
        return false;

    }

    private boolean takeCachedInteractionAd(UnionAdSlot adSlot, UnionInteractionAd.UnionInteractionAdListener listener1, boolean isNext) {
        // When the check passes, the slot gets the head ad's fields, but the ad delivered is
        // whatever CachedSplashFetcher.pollInteractionAd returns for the slot.
        if (CacheChecker.hasValidCacheForId(adSlot.getSlotId()) && listener1 != null && !isNext) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + interactionAdCache.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime="
                    + interactionAdCache.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + interactionAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCache_time(interactionAdCache.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(interactionAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(interactionAdCache.get(adSlot.getSlotId()).get(0).getCpm());
            BLogger.d("UAD_LOG", "ad_show_source=" + interactionAdCache.get(adSlot.getSlotId()).get(0).source());
            UnionInteractionAd ads = CachedSplashFetcher.pollInteractionAd(adSlot.getSlotId());
            AdEventReporter2.reportShow(ads.getAdInfo());
            List<UnionInteractionAd> ad = new ArrayList<>();
            ad.add(ads);
            listener1.onLoad(ad);

            return true;
        } else {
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
        // Tries the cache sources in a fixed order and stops at the first that delivers: bidding
        // reward, waterfall reward, waterfall full-screen, highest reward, bidding full-screen,
        // then third-party reward.
        if (AdCacheLoader.loadRewardVideoFromBidding(adSlot, listener, isNext)) return true;
        if (AdCacheLoader.loadRewardVideoFromCache(adSlot, listener, isNext)) return true;
        if (AdCacheLoader.loadFullScreenVideoFromCache(adSlot, fullListener, isNext)) return true;
        if (AdCacheLoader.loadHighestRewardVideo(adSlot, listener, isNext)) return true;
        if (AdCacheLoader.loadFullScreenVideoFromBidding(adSlot, fullListener, isNext)) return true;
        if (AdCacheLoader.loadThirdPartyRewardVideo(adSlot, listener, isNext)) return true;

        return false;
    }

    private boolean tryShowCachedSplash(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener,
                                        boolean fromTimeoutFallback) {
        // Serves only when a listener exists and the call is not from a timeout fallback; the head
        // of splashAdCache is delivered first and removed afterwards.
        if (CacheChecker.hasValidCacheByLongId(adSlot.getSlotId())) {
            if  (listener != null && !fromTimeoutFallback) {
                BLogger.e("UAD_LOG", "读取瀑布流缓存开屏广告内容" + " cpm= " + splashAdCache.get(adSlot.getSlotId()).get(0).getCpm() +
                        "cacheTime=" + splashAdCache.get(adSlot.getSlotId()).get(0).getCacheTime() +
                        "wfSort=" + splashAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
                UnionSplashAd cacheSplashAd = splashAdCache.get(adSlot.getSlotId()).get(0);
                if (cacheSplashAd == null) return false;
                adSlot.setCache_time(cacheSplashAd.getCacheTime());
                adSlot.setWf_switch("1");
                adSlot.setWf_sort(cacheSplashAd.getWfSort());
                adSlot.setCpm(cacheSplashAd.getCpm());
                adSlot.setAdCount(1);
                BLogger.d("UAD_LOG", "ad_show_source=" + cacheSplashAd.source());
                AdEventReporter2.reportShow(cacheSplashAd.getAdInfo());
                listener.onLoad(cacheSplashAd);
                //用过的缓存删掉
                splashAdCache.get(cacheSplashAd.getAdInfo().getSlotId()).remove(0);
                return true;
            }
        }
        return false;
    }

    private int getOtherAdSort(long slotId) {
        // Same lookup as getWfEndSort without the interaction cache: the head sort of the reward
        // cache, else of the full-screen cache, else -1, and -1 also when parsing fails.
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

        // Despite its name, floorValue holds the other slot id, and it is tested only for being
        // negative, as in preloadRewardByOtherAd.
        long floorValue = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        int switchPower = AdTool.getAdTool().getAdxManager().getCacheSize(adSlot.getSlotId());
        // Returns 1 when neither the reward nor the full-screen cache of the slot holds more than
        // getCacheSize ads. When either does, returns 0 if the other slot id is negative and 2
        // otherwise. Example: cache size 2, reward cache of 3, other slot id 5 gives 2; other slot
        // id -1 gives 0.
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
        // Retries unless the interaction cache already has at least two ads and a real sort was
        // passed; with "-1", or a missing or shorter cache, retry becomes true.
        boolean retry = false;
        if (!(interactionAdCache.size() > 0 && interactionAdCache.containsKey(slotId) && interactionAdCache.get(slotId) != null &&
                interactionAdCache.get(slotId).size() >= 2 && !"-1".equals(wfSort))) {
            retry = true;
        }
        BLogger.d("UAD_LOG", "插屏是否进行重试 -->" + retry);
        if (!retry) return;

        // One ad per retry request with an express view size of 300 by 234.
        final UnionAdSlot adSlot1 = new UnionAdSlot.Builder().setSlotId(slotId).setExpressViewSize(300, 234)
                .setAdCount(1).build();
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
        // Same layer arithmetic as retryWfLayer: sort "1" retries entries 0 and 1, and "-1"
        // becomes the whole list.
        int value = Integer.parseInt(wfSort) + 1;
        // a sort of -1 retries the whole waterfall
        if (value == 0) {
            value = waterfallList.size();
        }
        List<AdSetting.Data.As.Wf.So> targetWfList = new ArrayList<>();
        for(int i = 0;i<value;i++) {
           if (value <= waterfallList.size())
               targetWfList.add(waterfallList.get(i));
        }
        // The head entry is requested directly below and then removed from targetWfList, the list
        // handed to this fallback.
        final InteractionWaterfall waterfall = new InteractionWaterfall(adSlot1, targetWfList, adListener,true);

        //开始全部重新请求
        AdTypeInfo info = buildAdTypeInfo(targetWfList);
        // An empty target list gives null and no request is made.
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


    /**
     * hasBiddingListener works as the retry flag: true marks each request with setRty_cn(1) and
     * keeps loads from calling requestHighPrice.
     */
    private void preloadBiddingAds(long delayMillis, List<Long> downloadList, final boolean hasBiddingListener) {
        if (downloadList == null || downloadList.size() == 0) {
            downloadList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        if (downloadList == null || downloadList.size() == 0) return;
        final List<Long> ids = downloadList;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               // Each run restarts the countdown; when it ends, timeCallback schedules the next
               // round from the request-control config.
               BiddingTimer.getInstance().startCountDown(timeCallback);
                for (int i = 0; i < ids.size(); i++) {
                    // Reads getBsoListNew and fills biddingRewardVideoAds, both separate from the
                    // list and pool used by preloadBiddingRewardVideo.
                    List<AdSetting.Data.As.Wf.Bso> list = AdTool.getAdTool().getAdxManager().getBsoListNew(ids.get(i));
                    if (biddingRewardVideoAds.containsKey(ids.get(i)))
                        biddingRewardVideoAds.get(ids.get(i)).clear();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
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
                                            Collections.sort(biddingRewardVideoAds.get(adSlot.getSlotId()), new ComparatorSort());
                                        } else {
                                            List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
                                            rewardVideoAds.add(ad);
                                            biddingRewardVideoAds.put(adSlot.getSlotId(), rewardVideoAds);
                                        }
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
        // CacheChecker.shouldBid decides first; after that, biddingRequested lets one bidding
        // request through per preload round.
        boolean enter = CacheChecker.shouldBid(slotId);
        if (!enter) return;
        BLogger.d("UAD_LOG", slotId + "是否进行竞价请求 -->" + !biddingRequested);
        if (biddingRequested) return;
        biddingRequested = true;
        // The request goes to the configured bidding slot; slotId itself feeds only the offset
        // lookup and the checkBiddingRetry call.
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        final UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(biddingSlotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(biddingSlotId))
                .setAdCount(1).build();
        // byCallback is true when called from the preload listeners and false from the strategy-0
        // branch of preLoadWfVideoAd.
        adSlot.setBiddingSlot(byCallback);
        adSlot.setBidding(true);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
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
                    // A negative offset returns after the queue has been emptied, so no old
                    // entries stay queued for the bidding slot.
                    if (biddingOffset < 0) {
                        return;
                    }
                    // endSort clamps to the last index: offset 9 with six entries gives 5, so all
                    // six are queued; offset 2 queues entries 0 to 2.
                    int endSort = (biddingOffset + 1) > wfSoList.size() ? wfSoList.size() - 1 : biddingOffset;
                    for (int i = 0; i < endSort + 1; i++) {
                        biddingSoMap.get(adSlot.getSlotId()).add(wfSoList.get(i));
                    }

                    BLogger.d("UAD_LOG", "竞价 slotId=" + adSlot.getSlotId() + " wfList.size= " + biddingSoMap.get(adSlot.getSlotId()).size());
                    // Marked busy until one of the reward callbacks below clears it.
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
                                // Scenario 2 compares the bidding slot's waterfall cache head with
                                // the bidding pool of the slot that triggered this request.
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
    public static Map<Long, List<UnionInteractionAd>> extraInteractionAdCache = new ConcurrentHashMap<>();
    /**
     * An alias, not a copy: requestHighPrice writes through bannerWfSoCache and
     * requestConcurrentAd reads the same entries here. Static fields initialize in textual order,
     * so bannerWfSoCache is already set when this alias is taken.
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> highPriceSoMap = bannerWfSoCache;
    /**
     * Same alias arrangement for drawWfSoCache, which preloadRewardByOtherAd fills.
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> otherAdSoMap = drawWfSoCache;

    /**
     * Issues one or more parallel requests for a slot, each taking the next entry of the So queue
     * that matches the slot's flags. Results go to the reward or full-screen listener, and each
     * request gets its own waterfall fallback tied to one shared CyclicBarrier.
     */
    private void requestConcurrentAd(final UnionAdSlot slot,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                                     final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener, final boolean old) {
        //是否并发
        int requestCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId());
        if (!AdTool.getAdTool().getAdxManager().wfIsBf(slot.getSlotId())) {
            // Example: getWfReqCount 3 with one cached reward ad gives a single request; an empty
            // cache list leaves 3.
            if (((rewardVideoAdCache.get(slot.getSlotId()) != null && rewardVideoAdCache.get(slot.getSlotId()).size() < requestCount && rewardVideoAdCache.get(slot.getSlotId()).size() > 0)) ||
                    (fullScreenVideoAdCache.get(slot.getSlotId()) != null && fullScreenVideoAdCache.get(slot.getSlotId()).size() < requestCount && fullScreenVideoAdCache.get(slot.getSlotId()).size() > 0)) {
                BLogger.d("UAD_LOG", "已经存在缓存，只串行缓存1个");
                requestCount = 1;
            }

            if (requestCount <= 0) {
                requestCount = 1;
            }

            //已经有缓存
            if (CacheChecker.hasValidBiddingAdForSlot(slot) || CacheChecker.hasValidAdForSlot(slot)) {
                requestCount = 1;
            }
        }

        BLogger.d("UAD_LOG", "是否并发 requestCount=" + requestCount);
        // Pool size equals the request count so all requests start together.
        ExecutorService executors = Executors.newFixedThreadPool(requestCount);
        //barrier 请求的criable的数量必须保证跟预先分配的数量相同
        final int finalRequestCount = requestCount;
        // The barrier's parties equal the request count, and the barrier is handed to each
        // fallback; its action only logs a running count each time all parties arrive.
        CyclicBarrier cyclicBarrier = new CyclicBarrier(finalRequestCount, new Runnable() {
            int count = 0;

            @Override
            public void run() {
                BLogger.d("UAD_LOG", Thread.currentThread().getName() + slot.getSlotId() + " 完成" + count++ + "次任务");
            }
        });

        // Order of precedence: retry (unless other), bidding, high, other, then default. The
        // worker block below repeats it, so the report and the requests use the same queue.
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

        // Built from the queue head only for the request report below; workers build their own
        // type info and remove the entries.
        AdTypeInfo adTypeInfo = buildAdTypeInfo(myMap.get(slot.getSlotId()));

        // A missing or empty queue ends here after the pool is shut down.
        if (adTypeInfo == null) {
            BLogger.d("UAD_LOG", "adTypeInfo1 == null");
            executors.shutdown();
            return;
        }

        //上报请求事件
        final String fetchSource = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        final UnionAdSlot fca_slot = slot;
        // fca_slot is the same object as slot, so these fields, including req_count, are on the
        // slot every worker clones.
        fca_slot.setWf_switch("1");
        fca_slot.setWf_sort(adTypeInfo.getWf_sort() + "");
        fca_slot.setValid_time(adTypeInfo.getValid_time());
        fca_slot.setCpm(adTypeInfo.getCpm());
        if ("adx".equalsIgnoreCase(fetchSource) || "ctest".equalsIgnoreCase(fetchSource)) {
            fca_slot.setRpm(adTypeInfo.getRpm());
        }
        fca_slot.setUnitId(unitId);
        fca_slot.setReq_count(finalRequestCount);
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

                        // Cloned per worker so each request's unit id, cpm and sort stay separate.
                        UnionAdSlot currentSlot = slot.clone();

                        AdTypeInfo adTypeInfo = null;
                        String by = "";
                        // The lock makes build-then-remove one step: with three queued entries and
                        // two workers, one takes entry 0 and the other entry 1. It locks the
                        // singleton instance.
                        synchronized (WaterfallAdManager.this) {
                            BLogger.e("UAD_LOG", "synchronized ：" + Thread.currentThread().getName());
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
                        if (adTypeInfo == null) {
                            return;
                        }
                        BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第1步。");

                        AdTypeInfo wfSo = adTypeInfo;
                        BLogger.e("UAD_LOG", "请求瀑布流激励视频wfSoList.unitid= " + wfSo.getUnitId());
                        // "fs" entries go to the full-screen dispatcher with a
                        // WaterFullScreenVideoAdBackup; all others, "crw" included, go to the
                        // reward dispatcher with a WaterfallRewardVideoAdBackup.
                        if ("fs".equalsIgnoreCase(wfSo.getVideoAdType())) {
                            BLogger.e("UAD_LOG", "请求瀑布流全屏视频 ");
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
        // Already submitted tasks still run after shutdown; the pool accepts nothing further.
        executors.shutdown();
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
        // isWf is true when the slot has waterfall entries and the head has a non-empty getSi().
        boolean isWf = true;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfSoList == null || wfSoList.size() == 0 || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            isWf = false;
        }
        BLogger.e("UAD_LOG", "命中banner瀑布流isWf：" + isWf);

        //优先加载瀑布流数据
        if (isWf) {
            // Waterfall slots try the sorted cache first through takeCachedBannerAd.
            boolean success = takeCachedBannerAd(slot, bannerAdListener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载信息流canShow： " + success);
            if (success) return;
        } else {
            // The head ad is removed from the cache and handed to the listener in a new list.
            boolean hasCache = CacheChecker.hasCachedAdsForSlot(slot);
            if (hasCache) {
                BLogger.e("UAD_LOG", "使用非瀑布流banner缓存");
                List<UnionBannerAd> bannerAds = new ArrayList<>();
                bannerAds.add(bannerAdCache.get(slot.getSlotId()).remove(0));
                bannerAdListener.onLoad(bannerAds);
                return;
            }
        }

        // Reaching this point means no cache hit; the request is marked "1" or "0" by whether the
        // slot has waterfall config.
        slot.setWf_switch(isWf ? "1" : "0");
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        BLogger.d("UAD_LOG", "choose source=" + source);

        final String finalSource = source;
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), finalSource));

        // BannerBackup takes over on failure; isNext false marks this as a first request.
        loadBannerAd2(slot, source, bannerAdListener, new BannerBackup(slot, bannerAdListener), false);
    }


    @Override
    public UnionBannerAd loadBannerAd(UnionAdSlot slot) {
        UnionBannerAd bannerAd = null;
        if (slot == null) {
            BLogger.e("UAD_LOG", "banner广告请求配置为空 ");
            return null;
        }

        // Creating the empty list first means the cache list read below exists for this slot.
        if (!bannerAdCache.containsKey(slot.getSlotId())) {
            bannerAdCache.put(slot.getSlotId(), new ArrayList<UnionBannerAd>());
        }

        if (bannerAdCache.containsKey(slot.getSlotId())) {
            List<UnionBannerAd> cache = bannerAdCache.get(slot.getSlotId());
            // Takes the head when there is one; with an empty cache the method returns null but
            // still starts a refill.
            if (cache != null && cache.size() > 0) {
                bannerAd = cache.remove(0);
                BLogger.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + cache.size());
            }

            //缓存尚余 2 条自动预缓存
            if (cache.size() < 2) {
                // The refill appends to the same list object that was just read, without
                // re-sorting.
                loadBannerAdWithListener(slot, new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存" + "banner广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> ads) {
                        if (cache != null) {
                            cache.addAll(ads);
                            BLogger.e("UAD_LOG", "缓存" + "banner广告成功 size = " + cache.size());
                        }
                    }
                });
            }
        }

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
        // Waterfall slots try the draw cache first; a miss falls through to a fresh request with
        // DrawVideoFallback.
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

        loadDrawVideoAd2(slot, source, adListener, fallback, false);

    }

    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot slot) {
        UnionFeedAd feedAd = null;
        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            return null;
        }

        if (!feedAdCache.containsKey(slot.getSlotId())) {
            feedAdCache.put(slot.getSlotId(), new ArrayList<UnionFeedAd>());
        }

        if (feedAdCache.containsKey(slot.getSlotId())) {
            List<UnionFeedAd> cache = feedAdCache.get(slot.getSlotId());
            // Takes the head when present; an empty cache returns null while the refill below
            // still runs.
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

                // The refill uses SimpleFeedFallback, appends results to the same list, and sets
                // the unit id on the caller's slot.
                SimpleFeedFallback fallback = new SimpleFeedFallback(slot, listener);
                String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));

                loadFeedAd2(slot, source, listener, fallback, false);
            }
        }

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
            // Waterfall slots try the feed cache first; on a miss a fresh request is made with
            // SimpleFeedFallback.
            boolean success = takeCachedFeedAd(slot, adListener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载信息流canShow： " + success);
            if (success) return;
        }

        slot.setWf_switch(isWf ? "1" : "0");

        SimpleFeedFallback fallback = new SimpleFeedFallback(slot, adListener);
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));

        loadFeedAd2(slot, source, adListener, fallback, false);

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

        // No cache is consulted here; the configured type info fills the slot and the request is
        // marked "0".
        AdTypeInfo wfSo = getAdTypeInfo(slot.getSlotId());

        // The fallback gets the chosen source so it can continue from it on failure.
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
        AdEventReporter2.reportSlot(slot, fetchSource);
        dispatchFullScreenVideo(slot, wfSo, adListener, fallback, false);
    }

    @Override
    public void loadInteractionExpressAdAsync(UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener interactionListener) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "插屏广告请求配置为空 ");
            if (interactionListener != null) {
                interactionListener.onError(-1, "插屏广告请求配置为空");
            }
            return;
        }
        boolean isWfEnabled = false;
        List<So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        if (wfSoList != null && wfSoList.size() != 0) {
            if (!TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                isWfEnabled = true;
            }
        }
        BLogger.e("UAD_LOG", "命中信插屏瀑布流isWf：" + isWfEnabled);
        if (isWfEnabled) {
            // takeCachedInteractionAd can still deliver a polled ad even when its main cache check
            // fails.
            boolean isCached = takeCachedInteractionAd(adSlot, interactionListener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载插屏canShow： " + isCached);
            if (isCached) {
                return;
            }
        }
        adSlot.setWf_switch(isWfEnabled ? "1" : "0");
        InteractionBackup interactionBackup = new InteractionBackup(adSlot, interactionListener);
        // On a miss the configured type info supplies unit id and slot type, and InteractionBackup
        // takes over on failure.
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
        // Liquid-only slots bypass source selection and request adx directly with no fallback.
        if (adSlot.isUseLiquidOnly()) {
            AdLoader.loadRewardVideoAd4(adSlot, "adx", listener, null, "", false);
            return;
        }
        // No cache lookup here, unlike loadUnionVideoAd; RewardVideoWaterfall takes over on
        // failure.
        AdTypeInfo adTypeInfo = getAdTypeInfo(adSlot.getSlotId());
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
            isFromCache = hasWfSo;
            // A cached splash is tried only when waterfall is enabled and the slot has waterfall
            // config.
            if (hasWfSo && tryShowCachedSplash(adSlot, listener, false)) {
                BLogger.e("UAD_LOG", "使用开屏瀑布流缓存加载成功 ");
                return;
            }
        }
        List<Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        // Without bidding entries one configured source is requested with SplashAdLoader as
        // fallback; with bidding entries every bidding and waterfall source runs in parallel in
        // loadSplashAd2.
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
        // Pauses the countdown that preloadBiddingAds started before any ad is served.
        BiddingTimer.getInstance().pauseCountDown();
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
            // The cache chain runs only when waterfall is enabled and configured; a hit clears
            // rewardVideoAdList and returns.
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
        // "fs" goes to the full-screen listener; "crw" is marked full-screen but served through
        // the reward listener.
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
        if (adPositionId < 0) {
            adPositionId = 0L;
        }
        if (AdUnionTool.getAdTool().isPreloadByManual() && isManualPreload) {
            return;
        }

        // Resets the once-per-round flags so startBidding, requestHighPrice and
        // preloadRewardByOtherAd can run again in this round.
        biddingRequested = false;
        fullScreenLoadDone = false;
        fullScreenRetryEnabled = false;
        rewardVideoAdList.clear();

        // The two bidding preloads and the other-slot preload are scheduled with the same delay as
        // the waterfall runnable below.
        preloadBiddingRewardVideo(adPositionId, sidsBuffer, false);
        preloadBiddingAds(adPositionId, sidsBuffer, false);
        preloadRewardByOtherAd(adPositionId, false);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isWfEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                BLogger.d("UAD_LOG","isWaterfullEnable 瀑布流开关：" +isWfEnabled);
                if ( !isWfEnabled) {
                    return;
                }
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
                    UnionAdSlot slot = new UnionAdSlot.Builder()
                            .setSlotId(sidBuff.get(i))
                            .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(sidBuff.get(i)))
                            .setAdCount(1)
                            .build();

                    // Strategy 0 starts bidding for this slot and returns from the whole runnable,
                    // so later slots in sidBuff are not handled in this run.
                    int startFlag = resolveCacheStrategy(slot);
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
                        if (defaultSoMap.containsKey(slot.getSlotId())) {
                            defaultSoMap.get(slot.getSlotId()).clear();
                        } else {
                            defaultSoMap.put(slot.getSlotId(), new Vector<So>());
                        }
                        // wfSort is the head sort of the existing cache; strategy 1 queues entries
                        // 0 to wfSort, strategy 2 entries 0 to wfSort - 1. Example: wfSort 2 gives
                        // three entries for strategy 1 and two for strategy 2; with no cache (-1)
                        // the whole list is queued.
                        int wfSort = getWfEndSort(slot.getSlotId());
                        BLogger.d("UAD_LOG","wfOffset= " + wfSort);
                        if (wfSort >= 0) {
                            sort = startFlag == 1 ? wfSort + 1 : wfSort;
                            for (int j = 0; j < sort; j++) {
                                if (sort <= wfSoList.size() || j < wfSoList.size()) {
                                    defaultSoMap.get(slot.getSlotId()).add(wfSoList.get(j));
                                }
                            }
                        } else {
                            for (int j = 0; j < wfSoList.size(); j++) {
                                defaultSoMap.get(slot.getSlotId()).add(wfSoList.get(j));
                            }
                        }

                        BLogger.d("UAD_LOG","slotId=" + slot.getSlotId() + " 瀑布流缓存size= " + defaultSoMap.get(slot.getSlotId()).size());

                        biddingInProgress.put(slot.getSlotId(), true);
                        // The slot's entry in slotIndexCache is reset to 0 before the request goes
                        // out.
                        slotIndexCache.put(slot.getSlotId(), 0);

                        requestConcurrentAd(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                            @Override
                            public void onError(int errorCode, String message) {
                                AdEventReporter2.reportUnionSlots(slot);
                                BLogger.e("UAD_LOG", slot.getSlotId() + ":缓存激励视频失败: " + message);
                                biddingInProgress.put(slot.getSlotId(), false);
                                // On error the retry is asked with "-1", which in retryWfLayer
                                // matches an existing but empty cache list, and bidding then
                                // starts with byCallback true.
                                retryWfLayer(slot.getSlotId(), "-1");
                                startBidding(slot.getSlotId(), true);
                            }

                            @Override
                            public void onLoad(UnionRewardVideoAd ad) {
                                try {
                                    AdEventReporter2.reportUnionSlots(slot);
                                    biddingInProgress.put(slot.getSlotId(), false);
                                    BLogger.e("UAD_LOG", Thread.currentThread().getName()+" slotId="+slot.getSlotId()+" 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort()+" unitId="+ad.getAdInfo().getUnitId());
                                    if (rewardVideoAdCache.containsKey(slot.getSlotId())) {
                                        rewardVideoAdCache.get(slot.getSlotId()).add(ad);
                                        Collections.sort(rewardVideoAdCache.get(slot.getSlotId()), new ComparatorSort());
                                    } else {
                                        List<UnionRewardVideoAd> adList = new ArrayList<>();
                                        adList.add(ad);
                                        rewardVideoAdCache.put(slot.getSlotId(), adList);
                                    }
                                    // A success chains four steps: layer retry up to this ad's
                                    // sort, bidding, the high-price request with this cpm, and the
                                    // bidding comparison in scenario 1.
                                    retryWfLayer(slot.getSlotId(), ad.getWfSort());
                                    startBidding(slot.getSlotId(), true);
                                    BLogger.d("UAD_LOG", "瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoAdCache.get(slot.getSlotId()).size());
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
                                    // The full-screen success chain runs the layer retry and
                                    // bidding but neither requestHighPrice nor checkBiddingRetry.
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

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadBannerWf(final UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "banner瀑布流缓存slot为空");
            return;
        }
        BLogger.d("UAD_LOG", "开始预加载banner瀑布流");
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        // Without waterfall config it falls back to loadBannerAd, which serves from and tops up
        // the plain banner cache.
        if (!existSI) {
            loadBannerAd(slot);
            return;
        }
        // wfList2 is a new list, so removing its head below leaves the config list unchanged.
        List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
        for (int offset = 0; offset < wfList.size(); offset++) {
            wfList2.add(wfList.get(offset));
        }
        BLogger.d("UAD_LOG", "banner wfList.size=" + wfList2.size());
        if (!bannerAdCache.containsKey(slot.getSlotId())) {
            bannerAdCache.put(slot.getSlotId(), new ArrayList<>());
        }
        if (bannerAdCache.containsKey(slot.getSlotId())) {
            final List<UnionBannerAd> cachedAdList = bannerAdCache.get(slot.getSlotId());
            int cacheSize = AdTool.getAdTool().getAdxManager().getCacheSize(slot.getSlotId());
            // Skips when the cache already holds more than getCacheSize ads.
            if (cachedAdList != null && cachedAdList.size() > cacheSize) {
                BLogger.d("UAD_LOG", "已存在banner瀑布流缓存");
                return;
            }
            UnionBannerAd.UnionBannerAdListener unionBannerAdListener = new UnionBannerAd.UnionBannerAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    BLogger.e("UAD_LOG", "缓存banner广告失败 " + errorCode + " : " + errorMsg);
                }

                @Override
                public void onLoad(List<UnionBannerAd> list) {
                    if (cachedAdList != null) {
                        cachedAdList.addAll(list);
                        Collections.sort(cachedAdList, new ComparatorSort());
                        BLogger.d("UAD_LOG", "缓存瀑布流banner广告成功 size = " + cachedAdList.size());
                    }
                }
            };
            BannerWaterfall bannerBackup = new BannerWaterfall(slot, wfList2, unionBannerAdListener, true);
            AdTypeInfo adTypeInfo = buildAdTypeInfo(wfList2);
            if (adTypeInfo == null) {
                return;
            }
            // The head has just become the first request, so it is removed from wfList2, the list
            // given to BannerWaterfall.
            wfList2.remove(0);
            slot.setWf_switch("1");
            String source = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            slot.setCpm(adTypeInfo.getCpm());
            slot.setWf_sort("" + adTypeInfo.getWf_sort());
            slot.setValid_time(adTypeInfo.getValid_time());
            slot.setUnitId(unitId);
            loadBannerAd2(slot, source, unionBannerAdListener, bannerBackup, true);
        }
    }

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadDrawAdWf(final UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "draw瀑布流缓存slot为空");
            return;
        }
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        if (!existSI) {
            return;
        }
        if (drawVideoAdCache.containsKey(slot.getSlotId())) {
            List<UnionDrawVideoAd> cachedAdList4 = drawVideoAdCache.get(slot.getSlotId());
            // Skips when the cache covers a positive requested count, or when the count is 0 and
            // any ad is cached.
            if (cachedAdList4 != null && slot.getAdCount() > 0 && cachedAdList4.size() >= slot.getAdCount()) {
                BLogger.d("UAD_LOG", "已存在draw瀑布流缓存1");
                return;
            } else if (cachedAdList4 != null && cachedAdList4.size() > 0 && slot.getAdCount() == 0) {
                BLogger.d("UAD_LOG", "已存在draw瀑布流缓存2");
                return;
            }
        }
        BLogger.d("UAD_LOG", "开始预加载draw瀑布流");
        List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
        for (int offset = 0; offset < wfList.size(); offset++) {
            wfList2.add(wfList.get(offset));
        }
        BLogger.d("UAD_LOG", "draw wfList.size=" + wfList2.size());
        if (!drawVideoAdCache.containsKey(slot.getSlotId())) {
            drawVideoAdCache.put(slot.getSlotId(), new ArrayList<>());
        }
        if (drawVideoAdCache.containsKey(slot.getSlotId())) {
            List<UnionDrawVideoAd> cachedAdList = drawVideoAdCache.get(slot.getSlotId());
            // Requests when the list is missing, when a positive adCount is not yet covered, when
            // adCount is 0 and the list is empty, or when adCount is negative.
            if (cachedAdList == null || ((slot.getAdCount() <= 0 || cachedAdList.size() < slot.getAdCount()) && (slot.getAdCount() != 0 || cachedAdList.size() <= 0))) {
                UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + errorCode + " : " + errorMsg);
                    }

                    @Override
                    public void onLoad(List<UnionDrawVideoAd> list) {
                        if (WaterfallAdManager.drawVideoAdCache.get(slot.getSlotId()) != null) {
                            WaterfallAdManager.drawVideoAdCache.get(slot.getSlotId()).addAll(list);
                            Collections.sort(WaterfallAdManager.drawVideoAdCache.get(Long.valueOf(slot.getSlotId())), new ComparatorSort());
                            BLogger.d("UAD_LOG", "缓存瀑布流draw广告成功 size = " + WaterfallAdManager.drawVideoAdCache.get(Long.valueOf(slot.getSlotId())).size());
                        }
                    }
                };
                DrawAdLoader drawBackup = new DrawAdLoader(slot, wfList2, unionDrawVideoAdListener, true);
                AdTypeInfo adTypeInfo = buildAdTypeInfo(wfList2);
                if (adTypeInfo == null) {
                    return;
                }
                // The head has just become the first request, so it is removed from wfList2, the
                // list given to DrawAdLoader.
                wfList2.remove(0);
                slot.setWf_switch("1");
                String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                slot.setCpm(adTypeInfo.getCpm());
                slot.setWf_sort("" + adTypeInfo.getWf_sort());
                slot.setValid_time(adTypeInfo.getValid_time());
                slot.setUnitId(unitId);
                loadDrawVideoAd2(slot, source, unionDrawVideoAdListener, drawBackup, true);
                return;
            }
            BLogger.d("UAD_LOG", "已存在draw瀑布流缓存3");
        }
    }

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadFeedWf(final UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流瀑布流缓存slot为空");
            return;
        }
        BLogger.d("UAD_LOG", "开始预加载信息流瀑布流");
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        if (!existSI) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
        for (int offset = 0; offset < wfList.size(); offset++) {
            wfList2.add(wfList.get(offset));
        }
        BLogger.d("UAD_LOG", "信息流wfList.size=" + wfList2.size());
        if (!feedAdCache.containsKey(slot.getSlotId())) {
            feedAdCache.put(slot.getSlotId(), new ArrayList<>());
        }
        if (feedAdCache.containsKey(slot.getSlotId())) {
            final List<UnionFeedAd> cachedAdList2 = feedAdCache.get(slot.getSlotId());
            // Any cached feed ad stops the preload.
            if (cachedAdList2 != null && cachedAdList2.size() > 0) {
                BLogger.d("UAD_LOG", "已存在信息流瀑布流缓存");
                return;
            }
            UnionFeedAd.UnionFeedAdListener unionFeedAdListener = new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    BLogger.e("UAD_LOG", "缓存信息流广告失败 " + errorCode + " : " + errorMsg);
                }

                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    if (cachedAdList2 != null) {
                        cachedAdList2.addAll(list);
                        Collections.sort(cachedAdList2, new ComparatorSort());
                        BLogger.d("UAD_LOG", "缓存瀑布流信息流广告成功 size = " + cachedAdList2.size());
                    }
                }
            };
            FeedFallback feedFallback = new FeedFallback(slot, wfList2, unionFeedAdListener, true);
            AdTypeInfo feedTypeInfo = buildAdTypeInfo(wfList2);
            if (feedTypeInfo == null) {
                return;
            }
            // The head has just become the first request, so it is removed from wfList2, the list
            // given to FeedFallback.
            wfList2.remove(0);
            slot.setWf_switch("1");
            String source = feedTypeInfo.getSource();
            String unitId = feedTypeInfo.getUnitId();
            slot.setCpm(feedTypeInfo.getCpm());
            slot.setWf_sort("" + feedTypeInfo.getWf_sort());
            slot.setValid_time(feedTypeInfo.getValid_time());
            slot.setUnitId(unitId);
            loadFeedAd2(slot, source, unionFeedAdListener, feedFallback, true);
        }
    }

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadInteractionAdWf(final UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "插屏瀑布流缓存slot为空");
            return;
        }
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        if (!existSI) {
            return;
        }
        // Bidding interaction requests start at once on their own threads, while the waterfall
        // part is posted to the main looper.
        loadBiddingInteractionAds(slot);
        BLogger.d("UAD_LOG", "开始预加载插屏瀑布流");
        this.mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // The waterfall queue ends at the head sort of the existing cache: sort 1 queues
                // entries 0 and 1, and -1 queues the whole list.
                int wfOffset = WaterfallAdManager.this.getWfEndSort(slot.getSlotId());
                BLogger.d("UAD_LOG", "插屏wfOffset= " + wfOffset);
                List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
                if (wfOffset >= 0) {
                    // Take the entries up to the offset, never past the end of the list
                    int wfEndSort = wfOffset + 1;
                    for (int i = 0; i < wfEndSort; i++) {
                        if (wfEndSort <= wfList.size() || i < wfList.size()) {
                            wfList2.add(wfList.get(i));
                        }
                    }
                } else {
                    for (int offset = 0; offset < wfList.size(); offset++) {
                        wfList2.add(wfList.get(offset));
                    }
                }
                BLogger.d("UAD_LOG", "插屏wfList.size=" + wfList2.size());
                if (!WaterfallAdManager.interactionAdCache.containsKey(slot.getSlotId())) {
                    WaterfallAdManager.interactionAdCache.put(slot.getSlotId(), new ArrayList<>());
                }
                UnionInteractionAd.UnionInteractionAdListener unionInteractionAdListener = new UnionInteractionAd.UnionInteractionAdListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + errorCode + " : " + errorMsg);
                        // A failure retries the whole waterfall through retryInteractionAd with
                        // "-1".
                        WaterfallAdManager.this.retryInteractionAd(slot.getSlotId(), "-1");
                    }

                    @Override
                    public void onLoad(List<UnionInteractionAd> list) {
                        if (list != null && list.get(0) != null && WaterfallAdManager.interactionAdCache.get(slot.getSlotId()) != null) {
                            for (int i = 0; i < list.size(); i++) {
                                WaterfallAdManager.interactionAdCache.get(slot.getSlotId()).add(list.get(i));
                            }
                            Collections.sort(WaterfallAdManager.interactionAdCache.get(Long.valueOf(slot.getSlotId())), new ComparatorSort());
                            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 size = " + WaterfallAdManager.interactionAdCache.get(Long.valueOf(slot.getSlotId())).size());
                            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 当前cpm = " + WaterfallAdManager.interactionAdCache.get(Long.valueOf(slot.getSlotId())).get(0).getCpm());
                            // After appending and sorting, the sort of the first delivered ad sets
                            // how deep retryInteractionAd goes.
                            WaterfallAdManager.this.retryInteractionAd(slot.getSlotId(), list.get(0).getWfSort());
                        }
                    }
                };
                InteractionWaterfall interactionBackup = new InteractionWaterfall(slot, wfList2, unionInteractionAdListener, true);
                AdTypeInfo adTypeInfo = WaterfallAdManager.this.buildAdTypeInfo(wfList2);
                if (adTypeInfo == null) {
                    return;
                }
                wfList2.remove(0);
                slot.setWf_switch("1");
                String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                slot.setCpm(adTypeInfo.getCpm());
                slot.setWf_sort("" + adTypeInfo.getWf_sort());
                slot.setValid_time(adTypeInfo.getValid_time());
                slot.setUnitId(unitId);
                slot.setSlotType(adTypeInfo.getSt());
                AdEventReporter2.reportSlot(slot, source);
                WaterfallAdManager.this.loadInteractionAd(slot, source, unionInteractionAdListener, interactionBackup, true);
            }
        });
    }

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadSplashAdWf(final UnionAdSlot slot, final long timeout) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "开屏瀑布流缓存slot为空");
            return;
        }
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        if (!existSI) {
            return;
        }
        BLogger.d("UAD_LOG", "开始预加载开屏瀑布流");
        List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
        for (int offset = 0; offset < wfList.size(); offset++) {
            wfList2.add(wfList.get(offset));
        }
        BLogger.d("UAD_LOG", "开屏wfList.size=" + wfList2.size());
        if (!splashAdCache.containsKey(slot.getSlotId())) {
            splashAdCache.put(slot.getSlotId(), new ArrayList<>());
        }
        if (splashAdCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> cachedAdList3 = splashAdCache.get(slot.getSlotId());
            // Any cached splash stops the preload.
            if (cachedAdList3 != null && cachedAdList3.size() > 0) {
                BLogger.d("UAD_LOG", "已存在开屏瀑布流缓存");
                return;
            }
            UnionSplashAd.UnionSplashAdListener unionSplashAdListener = new UnionSplashAd.UnionSplashAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    BLogger.e("UAD_LOG", "缓存开屏瀑布流广告失败 " + errorCode + " : " + errorMsg);
                }

                @Override
                public void onLoad(UnionSplashAd unionSplashAd) {
                    if (WaterfallAdManager.splashAdCache.get(slot.getSlotId()) != null) {
                        // Adds without sorting, unlike the banner and interaction preloads.
                        WaterfallAdManager.splashAdCache.get(slot.getSlotId()).add(unionSplashAd);
                        BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + WaterfallAdManager.splashAdCache.get(Long.valueOf(slot.getSlotId())).size());
                    }
                }

                @Override
                public void onTimeout() {
                    BLogger.e("UAD_LOG", "缓存开屏瀑布流广告超时");
                }

                @Override
                public boolean isSupportZoomOut() {
                    return false;
                }

                @Override
                public void onZoomOut() {
                }
            };
            SplashWaterfall splashBackup = new SplashWaterfall(slot, wfList2, unionSplashAdListener, true, timeout);
            AdTypeInfo splashTypeInfo = buildAdTypeInfo(wfList2);
            if (splashTypeInfo == null) {
                return;
            }
            wfList2.remove(0);
            slot.setWf_switch("1");
            String source = splashTypeInfo.getSource();
            String unitId = splashTypeInfo.getUnitId();
            slot.setCpm(splashTypeInfo.getCpm());
            slot.setWf_sort("" + splashTypeInfo.getWf_sort());
            slot.setValid_time(splashTypeInfo.getValid_time());
            slot.setUnitId(unitId);
            AdEventReporter2.reportSlot(slot, source);
            // isCache is true and the caller's timeout is passed; SplashWaterfall gets the
            // remaining entries for later attempts.
            dispatchSplash(slot, splashTypeInfo, unionSplashAdListener, splashBackup, true, timeout);
        }
    }

    public void loadBannerAdWithListener(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
                return;
            }
            return;
        }
        // A plain configured request marked "0", with BannerBackup as fallback and isNext true
        // passed to the adapter.
        slot.setWf_switch("0");
        String chooseSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        BLogger.d("UAD_LOG", "choose source=" + chooseSource);
        String unitId = AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), chooseSource);
        slot.setUnitId(unitId);
        BannerBackup bannerBackup = new BannerBackup(slot, listener);
        loadBannerAd2(slot, chooseSource, listener, bannerBackup, true);
    }
}
