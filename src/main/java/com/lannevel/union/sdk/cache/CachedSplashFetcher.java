/*
 * Pulls the best ad for a slot out of the per-slot caches held in WaterfallAdManager's static
 * maps. Splash and interaction ads are merged from two caches, sorted by ComparatorSort and taken
 * from the top. Reward video ads are priced against the head of the slot's bidding queue, and
 * LossNotifier tells both networks the outcome. An ad taken from a cache is removed from it.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 从瀑布流缓存与 bidding 缓存中取出 cpm 最高的有效广告（取出即移出缓存）
 */
public class CachedSplashFetcher {

    /** 已经下发过开屏时不再取 */
    public static UnionSplashAd fetchSplash(long slotId, boolean delivered) {
        // When delivered is true this returns null at once and leaves both caches untouched.
        return delivered ? null : takeBest(slotId, WaterfallAdManager.splashAdCache, WaterfallAdManager.splashAdBackupCache);
    }

    /**
     * Delegates to fetchSplash, so both names share one behavior.
     */
    public static UnionSplashAd pollSplashAd(long slotId, boolean delivered) {
        return fetchSplash(slotId, delivered);
    }

    public static UnionInteractionAd pollInteractionAd(long slotId) {
        return takeBest(slotId, WaterfallAdManager.interactionAdCache, WaterfallAdManager.biddingInteractionCache);
    }

    /** 候选广告与本广告位三方 bidding 缓存的首条比价，双方收到竞胜/竞败通知，返回 cpm 高的一条 */
    public static UnionRewardVideoAd fetchRewardVideoAd(long slotId, UnionRewardVideoAd candidate) {
        List<UnionRewardVideoAd> bidding = WaterfallAdManager.biddingRewardVideoAdCache.get(slotId);
        // Invalid ads at the head are dropped first, so the comparison below sees either a valid
        // bid or an empty queue.
        while (bidding != null && !bidding.isEmpty() && !bidding.get(0).isValid()) {
            bidding.remove(0);
        }
        if (bidding == null || bidding.isEmpty()) {
            return candidate;
        }
        // ComparatorSort puts higher cpm first and, on equal cpm, the smaller wfSort first, so a
        // negative result means the bidding head outranks the candidate. Example: head cpm 15
        // against candidate cpm 10 gives a negative value, so the head is taken. A null candidate
        // also takes the head, and notifyBidding then sends nothing because the loser is null.
        if (candidate == null || new ComparatorSort().compare(bidding.get(0), candidate) < 0) {
            LossNotifier.notifyBidding(slotId, bidding.get(0), candidate);
            // Only a winning bidding ad leaves the queue.
            return bidding.remove(0);
        }
        // When the candidate wins, or ties exactly on cpm and wfSort, the bidding head gets the
        // loss notice but stays queued for a later call.
        LossNotifier.notifyBidding(slotId, candidate, bidding.get(0));
        return candidate;
    }

    private static <T> T takeBest(long slotId, Map<Long, List<T>> first, Map<Long, List<T>> second) {
        // Works on a merged copy, so removing ads from the cache lists cannot disturb the loop
        // below.
        List<T> candidates = new ArrayList<>();
        for (Map<Long, List<T>> cache : new Map[]{first, second}) {
            if (cache.get(slotId) != null) {
                candidates.addAll(cache.get(slotId));
            }
        }
        Collections.sort(candidates, new ComparatorSort());
        for (T ad : candidates) {
            // Only splash and interaction ads are expected here; any other type fails the cast.
            boolean valid = ad instanceof UnionSplashAd ? ((UnionSplashAd) ad).isValid() : ((UnionInteractionAd) ad).isValid();
            for (Map<Long, List<T>> cache : new Map[]{first, second}) {
                if (cache.get(slotId) != null) {
                    // Each ad checked is removed from both caches whether valid or not, so expired
                    // ads ahead of the winner are discarded, while ads ranked below the winner
                    // stay cached.
                    cache.get(slotId).remove(ad);
                }
            }
            if (valid) {
                return ad;
            }
        }
        // Null when neither cache holds a valid ad for the slot.
        return null;
    }
}
