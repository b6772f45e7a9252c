package com.lannevel.union.sdk.cache;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad pools are static maps keyed by slot id, so every instance of this manager shares them.
 * Load callbacks add to them, and the lists inside are not synchronized.
 */
public class WaterfallAdManager implements UnionAdManager {
    private final static String TAG_BIDDING = "UAD_BIDDING_LOG";

    /**
     * Runnables posted here run on the main thread, and the postDelayed delay is in milliseconds.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //原生信息流缓冲池
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();
    //插屏缓冲池
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>();
    //第三方竞价插屏缓冲池
    public static Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();
    //激励视频缓冲池
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoAdCache = new ConcurrentHashMap<>();
    //第三方bidding竞价激励视频缓冲池
    public static Map<Long, List<UnionRewardVideoAd>> biddingRewardVideoAdCache = new ConcurrentHashMap<>();
    //全屏视频缓冲池
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoAdCache = new ConcurrentHashMap<>();
    //第三方bidding竞价全屏视频缓冲池
    public static Map<Long, List<UnionFullScreenVideoAd>> biddingFullScreenVideoAds = new ConcurrentHashMap<>();
    //各广告位的瀑布流广告源缓存
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> drawWfSoCache = new ConcurrentHashMap<>();

    //其他场景广告预拉是否正在进行
    private boolean fullScreenRetryEnabled = false;

    /**
     * 预拉第三方bidding竞价激励视频
     *
     * @param delayTimes 延迟加载时间
     * @param slotIdBuff 广告位列表，为空时取默认列表
     * @param isRetry    是否是重新再拉一次
     */
    private void preloadBiddingRewardVideo(long delayTimes, List<Long> slotIdBuff, boolean isRetry) {
        // A null or empty argument falls back to the default slot list from the ADX manager.
        if (slotIdBuff==null||slotIdBuff.size()==0){
            slotIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        // If there is still no slot, nothing is scheduled.
        if (slotIdBuff==null||slotIdBuff.size()==0){
            return;
        }
        // The copy is needed because slotIdBuff is reassigned above, so it is not effectively
        // final and the anonymous Runnable could not capture it.
        final List<Long> slotIdList = slotIdBuff;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < slotIdList.size(); i++) {
                    List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slotIdList.get(i));
                    // 每次拉取都先清空之前的池
                    if (biddingRewardVideoAdCache.containsKey(slotIdList.get(i))) {
                        // The pool is cleared even when the slot has no bidding sources below. Ads
                        // from an earlier pull therefore never survive a new pull. If the slot has
                        // no list yet, the first onLoad creates it.
                        biddingRewardVideoAdCache.get(slotIdList.get(i)).clear();
                    }
                    // Slots with no bidding sources are skipped only after their pool has been
                    // emptied.
                    if (bsoList == null || bsoList.size() <= 0) {
                        continue;
                    }
                    for (int i1 = 0; i1 < bsoList.size(); i1++) {
                        final UnionAdSlot slot = new UnionAdSlot.Builder()
                                .setSlotId(slotIdList.get(i))
                                .setAdCount(1)
                                .build();

                        BLogger.d(TAG_BIDDING,isRetry?"发起第三方bidding竞价重试请求:slot_id="+slotIdList.get(i):
                                "发起第三方bidding竞价请求:slot_id="+slotIdList.get(i));
                        // A retry is marked with rty_cn = 1. A first pull leaves it unset.
                        if (isRetry) {
                            slot.setRty_cn(1);
                        }
                        // One request is sent per bidding source, each with adCount 1. Both a
                        // reward listener and a full-screen listener are passed, so a result can
                        // land in either the bidding reward pool or the bidding full-screen pool.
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
                                        // Ads are flagged as cached before they enter the pool.
                                        ad.getAdInfo().setCached(true);
                                    }
                                    if (biddingRewardVideoAdCache.containsKey(slot.getSlotId())) {
                                        biddingRewardVideoAdCache.get(slot.getSlotId()).add(ad);
                                        // The list is re-sorted after every insertion, so it stays
                                        // in ComparatorSort order whatever order the loads finish
                                        // in.
                                        Collections.sort(biddingRewardVideoAdCache.get(slot.getSlotId()), new ComparatorSort());
                                    } else {
                                        List ads = new ArrayList<UnionRewardVideoAd>();
                                        ads.add(ad);
                                        biddingRewardVideoAdCache.put(slot.getSlotId(), ads);
                                    }
                                    if (!isRetry) {
                                        // Only a first pull calls requestHighPrice, with this ad's
                                        // cpm. Retries only refill the pool.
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
        // This flag blocks overlapping other-scene pulls. Only the reward listener's onLoad and
        // onError set it back to false. The full-screen callbacks leave it unchanged.
        if (fullScreenRetryEnabled) {
            return;
        }
        fullScreenRetryEnabled = true;
        long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        // A negative id means no other-scene slot is configured.
        if (otherSlotId < 0) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> slotIds = AdTool.getAdTool().getAdxManager().getWfSoList(otherSlotId);
        // Without waterfall sources for that slot there is nothing to request.
        if (slotIds == null || slotIds.size() == 0) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnionAdSlot slot = new UnionAdSlot.Builder()
                        .setSlotId(otherSlotId)
                        .setAdCount(1)
                        .build();
                // An existing Vector is cleared in place rather than replaced, so any reference
                // already held to it sees the new contents.
                if (drawWfSoCache.containsKey(slot.getSlotId())) {
                    drawWfSoCache.get(slot.getSlotId()).clear();
                } else {
                    drawWfSoCache.put(slot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                }
                //设置otherAD的position
                int otherAdOffset = getOtherAdSort(slot.getSlotId());
                BLogger.d("UAD_LOG", "otherAdOffset= " + otherAdOffset);
                // A negative offset means the slot has no other-ad position, so the whole
                // waterfall list is cached.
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
                if (isRetry) {
                    slot.setRty_cn(1);
                }
                // This marks the slot as an other-scene ad for requestConcurrentAd.
                slot.setOtherAD(true); //标记为其他场景广告
                requestConcurrentAd(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", slot.getSlotId() + ":06场景缓存激励视频失败: " + message);
                        fullScreenRetryEnabled = false;
                        // Each first pull, whether it fails or succeeds, starts exactly one
                        // immediate retry (delay 0, isRetry true). A retry never starts another
                        // one, so one call leads to at most two pulls.
                        if (!isRetry) { //如果是重试就不去继续拉取  这里只有第一次拉取 其他都是二次拉取
                            preloadRewardByOtherAd(0, true);
                        }

                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        try {
                            fullScreenRetryEnabled = false;
                            BLogger.e("UAD_LOG", isRetry?Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 重试缓存06场景广告成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().getUnitId():Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " 缓存06场景广告成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().getUnitId());

                            // This pool is not cleared before the request, so ads from the first
                            // pull and from the retry accumulate in the same list.
                            if (rewardVideoAdCache.containsKey(slot.getSlotId())) {
                                rewardVideoAdCache.get(slot.getSlotId()).add(ad);
                                Collections.sort(rewardVideoAdCache.get(slot.getSlotId()), new ComparatorSort());
                            } else {
                                List ads = new ArrayList<UnionRewardVideoAd>();
                                ads.add(ad);
                                rewardVideoAdCache.put(slot.getSlotId(), ads);
                            }
                            BLogger.d("UAD_LOG", isRetry?"重试缓存06场景广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoAdCache.get(slot.getSlotId()).size():"缓存06场景广告位 " + slot.getSlotId() + " 缓存大小 " + rewardVideoAdCache.get(slot.getSlotId()).size());
                            // This is the same single-retry rule as in onError. The retry is
                            // started from inside the try block, so an exception thrown earlier in
                            // this block skips it.
                            if (!isRetry) { //如果是重试就不去继续拉取  这里只有第一次拉取 其他都是二次拉取
                                preloadRewardByOtherAd(0, true);
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_LOG", "缓存06场景广告位异常: " + e.getMessage());
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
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
}
