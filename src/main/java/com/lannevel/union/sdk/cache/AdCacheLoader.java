/*
 * Serves a cached reward video or full screen video ad to a caller's listener, choosing among the
 * static caches held in WaterfallAdManager. Each public load method checks its preconditions
 * through CacheChecker first. It returns false at once when the listener is null or cacheFirst is
 * true, so callers can try the methods in turn. When a candidate is found, the method copies its
 * cache time, waterfall sort and cpm onto the slot, sets the ad count to 1, marks the ad info, may
 * report a show through AdEventReporter2, and hands the ad to listener.onLoad before taking it out
 * of its cache. The private pick methods compare the slot's own cached ad with ads cached under
 * the bidding slot id, and for reward video also the other slot id, read from the AdTool
 * singleton's adx manager.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;

/**
 * Handles loading logic for cached reward video and full screen video ads.
 */
public class AdCacheLoader {

    /**
     * Serves a reward ad when the slot itself has no valid bidding ad but a bidding cache is
     * valid. The candidate from pickBestRewardAd goes through
     * CachedSplashFetcher.fetchRewardVideoAd. If that yields null, the method returns false before
     * touching the slot or any cache.
     */
    public static boolean loadRewardVideoFromCache(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean cacheFirst) {
        if (!CacheChecker.hasValidBiddingAdForSlot(slot) && CacheChecker.hasValidBiddingCache() && listener != null && !cacheFirst) {
            UnionRewardVideoAd rewardVideoAd = pickBestRewardAd(slot.getSlotId());
            UnionRewardVideoAd adForCache = CachedSplashFetcher.fetchRewardVideoAd(slot.getSlotId(), rewardVideoAd);
            if (adForCache == null) return false;
            // Slot fields come from the ad returned by the fetcher. wf_switch takes that ad's ecpm
            // rank, which also gates the extra type set below.
            slot.setCache_time(adForCache.getCacheTime());
            slot.setWf_switch(adForCache.getAdInfo().getEcpmRank());
            slot.setWf_sort(adForCache.getWfSort());
            slot.setCpm(adForCache.getCpm());
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + adForCache.source());
            if (adForCache.getAdInfo() != null) {
                adForCache.getAdInfo().setFlagD(slot.isIs_force());
                // Extra type is set to the size of this slot's bidding list only when the ecpm
                // rank is "2". For example, rank "2" with three bidding entries sets extra type 3,
                // while any other rank leaves it unchanged.
                if (WaterfallAdManager.biddingRewardVideoAdCache.containsKey(slot.getSlotId()) &&
                        WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()) != null &&
                        WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()).size() > 0) {
                    if ("2".equals(adForCache.getAdInfo().getEcpmRank())) {
                        adForCache.getAdInfo().setExtraType(WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()).size());
                    }
                }
            }
            // The show report and the listener callback both run before removal, so the ad is
            // still in its cache while onLoad runs.
            com.lannevel.union.sdk.report.AdEventReporter2.reportShow(adForCache.getAdInfo());
            listener.onLoad(adForCache);
            AdCacheManager.removeRewardVideoAd(adForCache, slot.getSlotId());
            return true;
        }
        return false;
    }

    /**
     * Collects the cached ads of this slot, the bidding slot and the other slot and returns the one sorted first.
     */
    private static UnionRewardVideoAd pickBestRewardAd(long slotId) {
        // The fallback is the slot's own first cached ad. Any exception in the comparison below
        // returns it, or null when the slot has nothing cached.
        UnionRewardVideoAd fallback = null;
        try {
            if (WaterfallAdManager.rewardVideoAdCache.get(slotId) != null && WaterfallAdManager.rewardVideoAdCache.get(slotId).size() > 0) {
                fallback = WaterfallAdManager.rewardVideoAdCache.get(slotId).get(0);
                // rewardVideoAdList is shared static state in WaterfallAdManager. This method only
                // appends to it and sorts it in place.
                WaterfallAdManager.rewardVideoAdList.add(fallback);
            }
            if (CacheChecker.hasValidBiddingCache()) {
                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                // This relies on hasValidBiddingCache meaning the bidding slot's list exists and
                // is non-empty. If it is null or empty, the lookup throws and the catch returns
                // the fallback.
                UnionRewardVideoAd biddingAd = WaterfallAdManager.rewardVideoAdCache.get(biddingSlotId).get(0);
                WaterfallAdManager.rewardVideoAdList.add(biddingAd);
            }
            if (CacheChecker.hasValidOtherSceneCache()) {
                long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                UnionRewardVideoAd otherAd = WaterfallAdManager.rewardVideoAdCache.get(otherSlotId).get(0);
                WaterfallAdManager.rewardVideoAdList.add(otherAd);
            }
            // The list is ordered by ComparatorSort, and whatever lands at index 0 is the winner.
            // With an empty list the get(0) calls below throw, and the fallback is returned.
            Collections.sort(WaterfallAdManager.rewardVideoAdList, new ComparatorSort());
            for (int ii = 0; ii < WaterfallAdManager.rewardVideoAdList.size(); ii++) {
                BLogger.d("UAD_LOG", WaterfallAdManager.rewardVideoAdList.get(ii).getAdInfo().getSlotId() + " 场景cpm最高缓存信息 source=" + WaterfallAdManager.rewardVideoAdList.get(ii).getAdInfo().getSource() + " cpm=" + WaterfallAdManager.rewardVideoAdList.get(ii).getAdInfo().getCpm() + " unitId=" + WaterfallAdManager.rewardVideoAdList.get(ii).getAdInfo().getUnitId());
            }
            long biddingSceneId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherSceneId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // The winner is tagged by origin: flagB when it came from the bidding slot, flagE when
            // it came from the other slot. In both cases setExpireTime receives the requesting
            // slot id. An ad from the slot's own list gets no tag.
            if (WaterfallAdManager.rewardVideoAdList.get(0).getAdInfo().getSlotId() == biddingSceneId) {
                WaterfallAdManager.rewardVideoAdList.get(0).getAdInfo().setFlagB(true);
                WaterfallAdManager.rewardVideoAdList.get(0).getAdInfo().setExpireTime(slotId);
                BLogger.e("UAD_LOG", biddingSceneId + " 场景自有竞价成功，继续和bidding比价");
            } else if (WaterfallAdManager.rewardVideoAdList.get(0).getAdInfo().getSlotId() == otherSceneId) {
                WaterfallAdManager.rewardVideoAdList.get(0).getAdInfo().setFlagE(true);
                WaterfallAdManager.rewardVideoAdList.get(0).getAdInfo().setExpireTime(slotId);
                BLogger.e("UAD_LOG", otherSceneId + " 场景自有竞价成功，继续和bidding比价");
            } else {
                BLogger.d("UAD_LOG", slotId + " 场景自有竞价成功，继续和bidding比价");
            }
            return WaterfallAdManager.rewardVideoAdList.get(0);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Serves from the slot's own full screen cache through pickBestFullScreenAd, which may still
     * swap in the bidding slot's ad. wf_switch is fixed at "1" here, unlike the reward paths that
     * copy the ecpm rank.
     */
    public static boolean loadFullScreenVideoFromCache(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean cacheFirst) {
        if (CacheChecker.hasValidAdForSlot(slot) && listener != null && !cacheFirst) {
            // The log reads index 0 of the slot's list directly. It relies on hasValidAdForSlot
            // having found that list present and non-empty.
            BLogger.e("UAD_LOG", "读取瀑布流缓存全屏视频内容 cpm= " + WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()).get(0).getCpm() + "cacheTime=" + WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()).get(0).getCacheTime() + "wfSort=" + WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()).get(0).getWfSort());
            UnionFullScreenVideoAd adForCache = pickBestFullScreenAd(slot.getSlotId());
            if (adForCache == null) return false;
            slot.setCache_time(adForCache.getCacheTime());
            slot.setWf_switch("1");
            slot.setWf_sort(adForCache.getWfSort());
            slot.setCpm(adForCache.getCpm());
            slot.setAdCount(1);
            if (adForCache.getAdInfo() != null) {
                adForCache.getAdInfo().setFlagD(slot.isIs_force());
                // Extra type is the size of the slot's full screen list, counted before the shown
                // ad is removed. For example, two cached ads set it to 2.
                if (WaterfallAdManager.fullScreenVideoAdCache.containsKey(slot.getSlotId()) &&
                        WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()) != null &&
                        WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()).size() > 0) {
                    adForCache.getAdInfo().setExtraType(WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()).size());
                }
            }
            com.lannevel.union.sdk.report.AdEventReporter2.reportShow(adForCache.getAdInfo());
            listener.onLoad(adForCache);
            AdCacheManager.removeFullScreenAd(adForCache, slot.getSlotId());
            return true;
        }
        return false;
    }

    /**
     * Serves the first ad cached under the adx manager's highest slot id on behalf of the
     * requesting slot. If the fetcher returns null, the method returns false.
     */
    public static boolean loadHighestRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean cacheFirst) {
        if (CacheChecker.hasValidHighestCache() && listener != null && !cacheFirst) {
            long highRewardId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            BLogger.e("UAD_LOG", "读取高价瀑布流缓存激励视频内容 cpm= " + WaterfallAdManager.highRewardVideoCache.get(highRewardId).get(0).getCpm() + "cacheTime=" + WaterfallAdManager.highRewardVideoCache.get(highRewardId).get(0).getCacheTime() + "wfSort=" + WaterfallAdManager.highRewardVideoCache.get(highRewardId).get(0).getWfSort());
            // The cached ad is marked with flagC and the requesting slot id before the fetch.
            // These marks stay on it even when the fetch returns null and the method returns
            // false.
            if (WaterfallAdManager.highRewardVideoCache.get(highRewardId).get(0).getAdInfo() != null) {
                WaterfallAdManager.highRewardVideoCache.get(highRewardId).get(0).getAdInfo().setFlagC(true);
                WaterfallAdManager.highRewardVideoCache.get(highRewardId).get(0).getAdInfo().setExpireTime(slot.getSlotId());
            }
            UnionRewardVideoAd rewardVideoAd = CachedSplashFetcher.fetchRewardVideoAd(slot.getSlotId(), WaterfallAdManager.highRewardVideoCache.get(highRewardId).get(0));
            if (rewardVideoAd == null) return false;
            slot.setCache_time(rewardVideoAd.getCacheTime());
            slot.setWf_switch(rewardVideoAd.getAdInfo().getEcpmRank());
            slot.setWf_sort(rewardVideoAd.getWfSort());
            slot.setCpm(rewardVideoAd.getCpm());
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + rewardVideoAd.source());
            rewardVideoAd.getAdInfo().setFlagD(slot.isIs_force());
            // Ads whose source is "adx" or "ctest" skip the extra type and the show report here.
            // They still reach the listener and are still removed.
            if (!"adx".equals(rewardVideoAd.source()) && !"ctest".equals(rewardVideoAd.source())) {
                if (rewardVideoAd.getAdInfo() != null) {
                    if (WaterfallAdManager.highRewardVideoCache.containsKey(highRewardId) &&
                            WaterfallAdManager.highRewardVideoCache.get(highRewardId) != null &&
                            WaterfallAdManager.highRewardVideoCache.get(highRewardId).size() > 0) {
                        rewardVideoAd.getAdInfo().setExtraType(WaterfallAdManager.highRewardVideoCache.get(highRewardId).size());
                    }
                }
                com.lannevel.union.sdk.report.AdEventReporter2.reportShow(rewardVideoAd.getAdInfo());
            }
            listener.onLoad(rewardVideoAd);
            // Removal gets both the requesting slot id and the highest slot id, because the ad was
            // taken from the highest slot's list.
            AdCacheManager.removeRewardVideoAdWithBidding(rewardVideoAd, slot.getSlotId(), highRewardId);
            return true;
        }
        return false;
    }

    /**
     * Applies only when neither the slot nor the bidding slot has a valid bidding cache but the
     * slot has a valid reward cache. wf_switch is then fixed at "2".
     */
    public static boolean loadThirdPartyRewardVideo(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean cacheFirst) {
        if (!CacheChecker.hasValidBiddingAdForSlot(slot) && !CacheChecker.hasValidBiddingCache() && CacheChecker.hasValidRewardById(slot.getSlotId()) && listener != null && !cacheFirst) {
            UnionRewardVideoAd rewardVideoAd = pickBestRewardAd(slot.getSlotId());
            UnionRewardVideoAd adForCache = CachedSplashFetcher.fetchRewardVideoAd(slot.getSlotId(), rewardVideoAd);
            if (adForCache == null) return false;
            slot.setCache_time(adForCache.getCacheTime());
            slot.setWf_switch("2");
            slot.setWf_sort(adForCache.getWfSort());
            slot.setCpm(adForCache.getCpm());
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + adForCache.source());
            if (adForCache.getAdInfo() != null) {
                adForCache.getAdInfo().setFlagD(slot.isIs_force());
                // Extra type counts the slot's entry in biddingRewardVideoAdCache. That is a
                // different map from the rewardVideoAdCache that pickBestRewardAd reads.
                if (WaterfallAdManager.biddingRewardVideoAdCache.containsKey(slot.getSlotId()) &&
                        WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()) != null &&
                        WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()).size() > 0) {
                    adForCache.getAdInfo().setExtraType(WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()).size());
                }
            }
            com.lannevel.union.sdk.report.AdEventReporter2.reportShow(adForCache.getAdInfo());
            listener.onLoad(adForCache);
            // After a show, the slot's whole bidding list is logged and cleared, not just the
            // shown ad. If the slot has no list, the resulting exception is swallowed and the
            // method still returns true.
            try {
                for (int ii = 0; ii < WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()).size(); ii++) {
                    BLogger.e("UAD_LOG", "第三方bidding列表排序后列表的 cpm=" + WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()).get(ii).getCpm() + " cacheTime=" + WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()).get(ii).getCacheTime());
                }
                WaterfallAdManager.biddingRewardVideoAdCache.get(slot.getSlotId()).clear();
            } catch (Exception ignored) {
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the cached full screen ad of the slot, or the bidding slot's ad when it has a higher cpm.
     */
    private static UnionFullScreenVideoAd pickBestFullScreenAd(long slotId) {
        // Result starts as the slot's own first cached ad, or null. Any exception, such as a cpm
        // string that Double.parseDouble rejects, returns it unchanged.
        UnionFullScreenVideoAd result = null;
        try {
            if (WaterfallAdManager.fullScreenVideoAdCache.get(slotId) != null && WaterfallAdManager.fullScreenVideoAdCache.get(slotId).size() > 0) {
                result = WaterfallAdManager.fullScreenVideoAdCache.get(slotId).get(0);
            }
            // The bidding ad is considered only when CacheChecker reports a valid full screen
            // bidding cache and wfIsBd is true for this slot. Otherwise the slot's own ad, or
            // null, is returned.
            boolean wfIsBidding = AdTool.getAdTool().getAdxManager().wfIsBd(slotId);
            if (CacheChecker.hasValidFullScreenBidding() && wfIsBidding) {
                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                UnionFullScreenVideoAd biddingAd = WaterfallAdManager.fullScreenVideoAdCache.get(biddingSlotId).get(0);
                // With no own ad, a non-null bidding ad wins outright and is tagged with flagB and
                // the requesting slot id.
                if (result == null && biddingAd != null) {
                    if (biddingAd.getAdInfo() != null) {
                        biddingAd.getAdInfo().setFlagB(true);
                        biddingAd.getAdInfo().setExpireTime(slotId);
                    }
                    return biddingAd;
                } else if (biddingAd != null && Double.parseDouble(biddingAd.getCpm()) > Double.parseDouble(result.getCpm())) {
                    BLogger.d("UAD_LOG", "全屏视频竞价成功，展示竞价广告");
                    if (biddingAd.getAdInfo() != null) {
                        biddingAd.getAdInfo().setFlagB(true);
                        biddingAd.getAdInfo().setExpireTime(slotId);
                    }
                    return biddingAd;
                } else {
                    BLogger.d("UAD_LOG", "全屏视频竞价失败，展示非竞价广告");
                    if (biddingAd != null) {
                        BLogger.d("UAD_LOG", "竞价CPM=" + biddingAd.getCpm() + " 非竞价CPM=" + result.getCpm());
                    }
                }
                return result;
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Serves a full screen ad when the bidding cache is valid but the slot fails
     * hasValidAdForSlot. If the slot's own list is empty and wfIsBd is false for it,
     * pickBestFullScreenAd returns null and this method returns false.
     */
    public static boolean loadFullScreenVideoFromBidding(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean cacheFirst) {
        if (CacheChecker.hasValidFullScreenBidding() && listener != null && !cacheFirst && !CacheChecker.hasValidAdForSlot(slot)) {
            UnionFullScreenVideoAd adForCache = pickBestFullScreenAd(slot.getSlotId());
            if (adForCache == null) return false;
            slot.setCache_time(adForCache.getCacheTime());
            slot.setWf_switch("1");
            slot.setWf_sort(adForCache.getWfSort());
            slot.setCpm(adForCache.getCpm());
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + adForCache.source());
            if (adForCache.getAdInfo() != null) {
                adForCache.getAdInfo().setFlagD(slot.isIs_force());
                // Extra type counts the requesting slot's own list, not the bidding slot's list.
                if (WaterfallAdManager.fullScreenVideoAdCache.containsKey(slot.getSlotId()) &&
                        WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()) != null &&
                        WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()).size() > 0) {
                    adForCache.getAdInfo().setExtraType(WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()).size());
                }
            }
            com.lannevel.union.sdk.report.AdEventReporter2.reportShow(adForCache.getAdInfo());
            listener.onLoad(adForCache);
            // The bidding slot id is read again for the log and the removal below. Both assume its
            // list exists, since the valid bidding check passed.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            for (int ii = 0; ii < WaterfallAdManager.fullScreenVideoAdCache.get(biddingSlotId).size(); ii++) {
                BLogger.e("UAD_LOG", "竞价列表排序后列表的 cpm=" + WaterfallAdManager.fullScreenVideoAdCache.get(biddingSlotId).get(ii).getCpm() + " cacheTime=" + WaterfallAdManager.fullScreenVideoAdCache.get(biddingSlotId).get(ii).getCacheTime());
            }
            // The shown ad is removed from whichever list it was taken from, the bidding slot's
            // or the slot's own.
            if (!WaterfallAdManager.fullScreenVideoAdCache.get(biddingSlotId).remove(adForCache)) {
                WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()).remove(adForCache);
            }
            return true;
        }
        return false;
    }

    public static boolean loadRewardVideoFromBidding(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean cacheFirst) {
        // showSuccess turns true once the slot fields are set and is returned at the end. A null
        // from the fetcher returns false early instead.
        boolean showSuccess = false;
        // Requires a valid bidding ad for the slot itself, the reverse of the first check in
        // loadRewardVideoFromCache.
        if (CacheChecker.hasValidBiddingAdForSlot(slot) && listener != null && !cacheFirst) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存激励视频内容 cpm= " + WaterfallAdManager.rewardVideoAdCache.get(slot.getSlotId()).get(0).getCpm() + "cacheTime=" + WaterfallAdManager.rewardVideoAdCache.get(slot.getSlotId()).get(0).getCacheTime() + "wfSort=" + WaterfallAdManager.rewardVideoAdCache.get(slot.getSlotId()).get(0).getWfSort());
            UnionRewardVideoAd rewardVideoAd = pickBestRewardAd(slot.getSlotId());
            UnionRewardVideoAd adForCache = CachedSplashFetcher.fetchRewardVideoAd(slot.getSlotId(), rewardVideoAd);
            if (adForCache == null) return false;
            slot.setCache_time(adForCache.getCacheTime());
            slot.setWf_switch(adForCache.getAdInfo().getEcpmRank());
            slot.setWf_sort(adForCache.getWfSort());
            slot.setCpm(adForCache.getCpm());
            showSuccess = true;
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + adForCache.source());
            adForCache.getAdInfo().setFlagD(slot.isIs_force());
            // As in loadHighestRewardVideo, "adx" and "ctest" sources reach the listener without a
            // show report or extra type. Other sources get an extra type equal to the size of the
            // slot's rewardVideoAdCache list.
            if (!"adx".equals(adForCache.source()) && !"ctest".equals(adForCache.source())) {
                if (adForCache.getAdInfo() != null) {
                    if (WaterfallAdManager.rewardVideoAdCache.containsKey(slot.getSlotId()) &&
                            WaterfallAdManager.rewardVideoAdCache.get(slot.getSlotId()) != null &&
                            WaterfallAdManager.rewardVideoAdCache.get(slot.getSlotId()).size() > 0) {
                        adForCache.getAdInfo().setExtraType(WaterfallAdManager.rewardVideoAdCache.get(slot.getSlotId()).size());
                    }
                }
                com.lannevel.union.sdk.report.AdEventReporter2.reportShow(adForCache.getAdInfo());
            }
            listener.onLoad(adForCache);
            // Removal uses AdCacheManager's ordered reward variant, keyed only by the requesting
            // slot id, even when the ad came from the bidding or other slot.
            AdCacheManager.removeRewardVideoAdOrdered(adForCache, slot.getSlotId());
        }
        return showSuccess;
    }
}
