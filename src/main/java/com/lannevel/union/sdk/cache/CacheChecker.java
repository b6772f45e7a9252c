/*
 * Answers whether a usable cached ad exists in the static per-slot caches held by
 * WaterfallAdManager, and works out where a new waterfall request should start in a price-ordered
 * list. Most checks walk one slot's list and count an entry as usable when isValid() is true.
 * Entries that fail are reported through AdEventReporter2.reportCacheTimeout and removed in place,
 * so running a check changes the shared cache. Several methods get their slot from the AdTool's
 * adx manager (bidding, highest or other slot), where a negative id means there is no such slot
 * and the answer is false. The offset helpers compare CPM strings parsed as doubles, while
 * checkHighPriceUser and shouldBid decide whether an extra high-price or bidding request is still
 * worth making.
 */
package com.lannevel.union.sdk.cache;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter2;

import java.util.List;
import java.util.Map;

/**
 * Holds only static methods. Every method reads the same static maps in WaterfallAdManager, many
 * also remove from them, and nothing in this class synchronizes that access.
 */
public class CacheChecker {
    /**
     * Checks the bidding interaction cache for slotId: returns true if at least one entry passes
     * isValid(), after every failing entry has been reported and removed. A missing key, a null
     * list or an empty list gives false with no side effects.
     */
    public static boolean hasValidAdById(long slotId){
        boolean result = false;
        if(WaterfallAdManager.biddingInteractionCache.size()>0 && WaterfallAdManager.biddingInteractionCache.containsKey(slotId)
                && WaterfallAdManager.biddingInteractionCache.get(slotId) != null
                && WaterfallAdManager.biddingInteractionCache.get(slotId).size() > 0){
            // Walks from the end so that removing index i only shifts entries already visited;
            // with size 3, removing index 2 leaves indices 1 and 0 unchanged for the next steps.
            for (int i = WaterfallAdManager.biddingInteractionCache.get(slotId).size()-1; i >= 0 ; i--) {
                if(WaterfallAdManager.biddingInteractionCache.get(slotId).get(i).isValid()){
                    result = true;
                }else{
                    // Reports before removing so the reporter still receives the expired ad
                    // object.
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.biddingInteractionCache.get(slotId).get(i));
                    WaterfallAdManager.biddingInteractionCache.get(slotId).remove(i);
                }
            }
        }
        return result;
    }

    /**
     * Looks only at the head of the full-screen video list for the slot. A valid head returns true
     * right away, without checking the rest.
     */
    public static boolean hasValidAdForSlot(UnionAdSlot param) {
        if(WaterfallAdManager.fullScreenVideoAdCache.size()>0 && WaterfallAdManager.fullScreenVideoAdCache.containsKey(param.getSlotId())
                && WaterfallAdManager.fullScreenVideoAdCache.get(param.getSlotId())!=null
                && WaterfallAdManager.fullScreenVideoAdCache.get(param.getSlotId()).size()>0){
            if(WaterfallAdManager.fullScreenVideoAdCache.get(param.getSlotId()).get(0).isValid()){
                return true;
            }else{
                AdEventReporter2.reportCacheTimeout(WaterfallAdManager.fullScreenVideoAdCache.get(param.getSlotId()).get(0));
                // Removes the slot's whole list from the map, not just the head, so later entries
                // are dropped without timeout reports and the next call finds no key and returns
                // false.
                WaterfallAdManager.fullScreenVideoAdCache.remove(param.getSlotId());
            }
        }
        return false;
    }

    /**
     * Checks the reward video cache of the configured bidding slot, pruning expired entries the
     * same way as hasValidAdById, and also sends a show-timeout report when nothing usable is
     * left.
     */
    public static boolean hasValidBiddingCache(){
        boolean result = false;
        // A negative bidding slot id means none is configured; the method returns before touching
        // any cache.
        long currentSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if(currentSlotId<0){
            return false;
        }
        if(WaterfallAdManager.rewardVideoAdCache.size()>0 && WaterfallAdManager.rewardVideoAdCache.containsKey(currentSlotId)
                && WaterfallAdManager.rewardVideoAdCache.get(currentSlotId) != null
                && WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).size() > 0){
            // Captured before pruning, so the show-timeout report below can still refer to the
            // original head after it has been removed from the list.
            UnionRewardVideoAd adInfo = WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).get(0);
            for (int i = WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).size()-1; i >= 0 ; i--) {
                if(WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).get(i));
                    WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).remove(i);
                }
            }
            // Reached only when the list had entries and none survived. For example, [A expired, B
            // expired] gives two cache-timeout reports, an empty list, then one show-timeout
            // report for A.
            if(!result){
                AdEventReporter2.reportShowTimeout(adInfo);
            }
        }
        if(result) {
            BLogger.d("UAD_LOG", "竞价瀑布流存在缓存激励视频");
        }
        return result;
    }

    /**
     * Same prune-and-check pass as hasValidAdById, applied to the splash backup cache for slotId.
     */
    public static boolean hasValidPreloadById(long slotId) {
        boolean result = false;
        if(WaterfallAdManager.splashAdBackupCache.size()>0 && WaterfallAdManager.splashAdBackupCache.containsKey(slotId)
                && WaterfallAdManager.splashAdBackupCache.get(slotId) != null
                && WaterfallAdManager.splashAdBackupCache.get(slotId).size() > 0){
            for (int i = WaterfallAdManager.splashAdBackupCache.get(slotId).size()-1; i >= 0 ; i--) {
                if(WaterfallAdManager.splashAdBackupCache.get(slotId).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.splashAdBackupCache.get(slotId).get(i));
                    WaterfallAdManager.splashAdBackupCache.get(slotId).remove(i);
                }
            }
        }
        return result;
    }

    /**
     * Presence check only for the banner cache: no isValid() call and no pruning, so a list
     * holding only expired ads still gives true.
     */
    public static boolean hasCachedAdsForSlot(UnionAdSlot param) {
        return WaterfallAdManager.bannerAdCache.size()>0  && WaterfallAdManager.bannerAdCache.containsKey(param.getSlotId())
                && WaterfallAdManager.bannerAdCache.get(param.getSlotId())!=null
                && WaterfallAdManager.bannerAdCache.get(param.getSlotId()).size()>0;
    }

    /**
     * Returns the index of the first waterfall entry whose CPM is at or below the CPM of the head
     * ad cached for oldSlotId. With waterfall CPMs "30","20","10" and a cached CPM of "20", index
     * 0 fails (30 > 20) and index 1 matches, so the result is 1.
     */
    public static int getBiddingOffset(long oldSlotId, List<AdSetting.Data.As.Wf.So> waterfalls) {
        // The default is the list size, meaning no waterfall entry is priced at or below the
        // cached ad; a cached CPM of "5" against the example above leaves 3.
        int biddingOffset = waterfalls.size();
        try{
            // The reward video cache takes precedence; the full-screen cache is consulted only
            // when the reward list for oldSlotId is missing, null or empty.
            if(WaterfallAdManager.rewardVideoAdCache.size()>0 && WaterfallAdManager.rewardVideoAdCache.containsKey(oldSlotId)
                    && WaterfallAdManager.rewardVideoAdCache.get(oldSlotId)!= null
                    && WaterfallAdManager.rewardVideoAdCache.get(oldSlotId).size()>0){
                //有待展示的可用缓存数据
                for(int i=0;i<waterfalls.size();i++){
                    // Parsing throws on a null or non-numeric CPM. The catch below keeps the
                    // offset as it was, which is still the list size because the offset is only
                    // assigned just before the break.
                    double cashCpm = Double.parseDouble(waterfalls.get(i).getCpm());
                    // Compares against the head entry only, and does not check whether that cached
                    // ad is still valid.
                    if(cashCpm <= Double.parseDouble(WaterfallAdManager.rewardVideoAdCache.get(oldSlotId).get(0).getCpm())){
                        BLogger.d("UAD_LOG", "biddingOffset=" + biddingOffset);
                        biddingOffset = i;
                        break;
                    }
                }
            }else if(WaterfallAdManager.fullScreenVideoAdCache.size()>0 && WaterfallAdManager.fullScreenVideoAdCache.containsKey(oldSlotId)
                    && WaterfallAdManager.fullScreenVideoAdCache.get(oldSlotId)!= null
                    && WaterfallAdManager.fullScreenVideoAdCache.get(oldSlotId).size()>0){
                //有待展示的可用缓存数据
                for(int i=0;i<waterfalls.size();i++){
                    // Same scan as the reward branch, measured against the head of the full-screen
                    // video cache instead.
                    double cashCpm = Double.parseDouble(waterfalls.get(i).getCpm());
                    if(cashCpm <= Double.parseDouble(WaterfallAdManager.fullScreenVideoAdCache.get(oldSlotId).get(0).getCpm())){
                        biddingOffset = i;
                        break;
                    }
                }
            }
        }catch (Exception ex){
            // Any failure during the scan, including a parse error, is logged and does not
            // propagate.
            BLogger.e("UAD_LOG", "getBiddingOffset error:" + ex.getMessage());
        }
        BLogger.d("UAD_LOG", "biddingOffset -->" + biddingOffset);
        return biddingOffset;
    }

    /**
     * Same as hasValidBiddingCache, but for the highest-price slot and its high reward video
     * cache.
     */
    public static boolean hasValidHighestCache() {
        boolean result = false;
        // A negative highest slot id means no high-price waterfall is configured, so the method
        // returns false.
        long currentSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if(currentSlotId<0){
            return false;
        }
        if(WaterfallAdManager.highRewardVideoCache.size()>0 && WaterfallAdManager.highRewardVideoCache.containsKey(currentSlotId)
                && WaterfallAdManager.highRewardVideoCache.get(currentSlotId) != null
                && WaterfallAdManager.highRewardVideoCache.get(currentSlotId).size() > 0){
            // Kept before pruning so the show-timeout report can name it even after it has been
            // removed.
            UnionRewardVideoAd adInfo = WaterfallAdManager.highRewardVideoCache.get(currentSlotId).get(0);
            for (int i = WaterfallAdManager.highRewardVideoCache.get(currentSlotId).size()-1; i >= 0 ; i--) {
                if(WaterfallAdManager.highRewardVideoCache.get(currentSlotId).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.highRewardVideoCache.get(currentSlotId).get(i));
                    WaterfallAdManager.highRewardVideoCache.get(currentSlotId).remove(i);
                }
            }
            // A show timeout is reported only when entries existed and all of them expired.
            if(!result){
                AdEventReporter2.reportShowTimeout(adInfo);
            }
        }
        if(result) {
            BLogger.d("UAD_LOG", "高价瀑布流存在缓存激励视频");
        }
        return result;
    }

    /**
     * Prunes both bidding reward maps for slotId and returns true if either one still holds an
     * entry that passes isValid().
     */
    public static boolean hasValidRewardById(long slotId) {
        boolean result = false;
        if(WaterfallAdManager.biddingRewardVideoAdCache.size()>0 && WaterfallAdManager.biddingRewardVideoAdCache.containsKey(slotId)
                && WaterfallAdManager.biddingRewardVideoAdCache.get(slotId) != null
                && WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).size() > 0){
            WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).get(0);
            for (int i = WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).size()-1; i >= 0 ; i--) {
                if(WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).get(i));
                    WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).remove(i);
                }
            }
        }
        // Not an else branch: the second map is always pruned, even when the first one already
        // produced true, so both caches get cleaned on every call.
        if(WaterfallAdManager.biddingRewardVideoAds.size()>0 && WaterfallAdManager.biddingRewardVideoAds.containsKey(slotId)
                && WaterfallAdManager.biddingRewardVideoAds.get(slotId) != null
                && WaterfallAdManager.biddingRewardVideoAds.get(slotId).size() > 0){
            WaterfallAdManager.biddingRewardVideoAds.get(slotId).get(0);
            for (int i = WaterfallAdManager.biddingRewardVideoAds.get(slotId).size()-1; i >= 0 ; i--) {
                if(WaterfallAdManager.biddingRewardVideoAds.get(slotId).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.biddingRewardVideoAds.get(slotId).get(i));
                    WaterfallAdManager.biddingRewardVideoAds.get(slotId).remove(i);
                }
            }
        }
        return result;
    }

    /**
     * Same prune-and-report pass as hasValidBiddingCache, but on the reward video cache of the
     * given slot. There is no negative-id guard because the id comes from param.
     */
    public static boolean hasValidBiddingAdForSlot(UnionAdSlot param) {
        boolean result = false;
        if(WaterfallAdManager.rewardVideoAdCache.size()>0 && WaterfallAdManager.rewardVideoAdCache.containsKey(param.getSlotId())
                && WaterfallAdManager.rewardVideoAdCache.get(param.getSlotId())!=null
                && WaterfallAdManager.rewardVideoAdCache.get(param.getSlotId()).size()>0){
            // Captured first so the show-timeout report still has the original head after pruning.
            UnionRewardVideoAd adInfo = WaterfallAdManager.rewardVideoAdCache.get(param.getSlotId()).get(0);
            for (int i = WaterfallAdManager.rewardVideoAdCache.get(param.getSlotId()).size()-1; i >= 0 ; i--) {
                if(WaterfallAdManager.rewardVideoAdCache.get(param.getSlotId()).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.rewardVideoAdCache.get(param.getSlotId()).get(i));
                    WaterfallAdManager.rewardVideoAdCache.get(param.getSlotId()).remove(i);
                }
            }
            if(!result){
                AdEventReporter2.reportShowTimeout(adInfo);
            }
        }
        return result;
    }

    /**
     * Scans every slot's reward video list for an ad whose unit id equals placementId and whose
     * own slot passes the adx manager's wfIsBf check. Validity is not checked, and nothing is
     * pruned.
     */
    public static boolean hasCachedForPlacement(String placementId) {
        boolean result = false;
        try {
            if (WaterfallAdManager.rewardVideoAdCache.size() > 0) {
                for (Map.Entry<Long, List<UnionRewardVideoAd>> entry : WaterfallAdManager.rewardVideoAdCache.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            if (placementId.equals(entry.getValue().get(i).getAdInfo().getUnitId())) {
                                // A unit-id match alone is not enough. The loop does not break on
                                // a hit and result only ever changes from false to true, so one
                                // qualifying ad anywhere makes the answer true.
                                if (AdTool.getAdTool().getAdxManager().wfIsBf(entry.getValue().get(i).getAdInfo().getSlotId())) {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions are caught here, including the one thrown by a null placementId at the
            // equals call, which leaves result false.
            Log.e("UAD", "hasBuff error:" + ex.getMessage());
        }
        if (result) {
            BLogger.d("UAD_LOG", placementId + "广告位已经存在缓存");
        }
        return result;
    }

    /**
     * Full-screen counterpart of hasValidBiddingCache for the bidding slot. It checks only the
     * head entry and sends no show-timeout report.
     */
    public static boolean hasValidFullScreenBidding() {
        long currentSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if(currentSlotId<0){
            return false;
        }
        if(WaterfallAdManager.fullScreenVideoAdCache.size()>0 && WaterfallAdManager.fullScreenVideoAdCache.containsKey(currentSlotId)
                && WaterfallAdManager.fullScreenVideoAdCache.get(currentSlotId) != null
                && WaterfallAdManager.fullScreenVideoAdCache.get(currentSlotId).size() > 0){
            if(WaterfallAdManager.fullScreenVideoAdCache.get(currentSlotId).get(0).isValid()) {
                BLogger.d("UAD_LOG", "竞价瀑布流存在缓存全屏视频");
                return true;
            }else{
                AdEventReporter2.reportCacheTimeout(WaterfallAdManager.fullScreenVideoAdCache.get(currentSlotId).get(0));
                // An expired head removes the slot's whole list from the map, including any later
                // entries, which are not reported.
                WaterfallAdManager.fullScreenVideoAdCache.remove(currentSlotId);
            }
        }
        return false;
    }

    /**
     * Same backward prune-and-check pass over the splash ad cache, keyed by apId.
     */
    public static boolean hasValidCacheByLongId(long apId) {
        boolean result = false;
        if(WaterfallAdManager.splashAdCache.size()>0 && WaterfallAdManager.splashAdCache.containsKey(apId)
                && WaterfallAdManager.splashAdCache.get(apId) != null
                && WaterfallAdManager.splashAdCache.get(apId).size() > 0){
            for (int i = WaterfallAdManager.splashAdCache.get(apId).size()-1; i >= 0 ; i--) {
                if(WaterfallAdManager.splashAdCache.get(apId).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.splashAdCache.get(apId).get(i));
                    WaterfallAdManager.splashAdCache.get(apId).remove(i);
                }
            }
        }
        return result;
    }

    /**
     * Prunes the draw video list for the slot while walking forward, and returns true if any entry
     * passes isValid().
     */
    public static boolean hasValidAdForSlotList(UnionAdSlot param) {
        boolean result = false;
        if(WaterfallAdManager.drawVideoAdCache.size()>0 && WaterfallAdManager.drawVideoAdCache.containsKey(param.getSlotId())
                && WaterfallAdManager.drawVideoAdCache.get(param.getSlotId())!=null
                && WaterfallAdManager.drawVideoAdCache.get(param.getSlotId()).size()>0){
            for (int i = 0; i < WaterfallAdManager.drawVideoAdCache.get(param.getSlotId()).size(); i++) {
                if(WaterfallAdManager.drawVideoAdCache.get(param.getSlotId()).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.drawVideoAdCache.get(param.getSlotId()).get(i));
                    // With [A expired, B valid]: at i=0, A is removed and B shifts to index 0; the
                    // decrement makes i equal -1, and the loop increment brings it back to 0 so
                    // that B is checked.
                    WaterfallAdManager.drawVideoAdCache.get(param.getSlotId()).remove(i);
                    // the next element has moved into index i
                    i--;
                }
            }
        }
        return result;
    }

    /**
     * Same offset rule as getBiddingOffset, applied to the high reward cache first and then to the
     * high full-screen cache. It returns the waterfall size when no entry qualifies or parsing
     * fails.
     */
    public static int getHighOffset(long oldSlotId, List<AdSetting.Data.As.Wf.So> waterfalls) {
        int highOffset = waterfalls.size();
        try{
            if(WaterfallAdManager.highRewardVideoCache.size()>0 && WaterfallAdManager.highRewardVideoCache.containsKey(oldSlotId)
                    && WaterfallAdManager.highRewardVideoCache.get(oldSlotId)!= null
                    && WaterfallAdManager.highRewardVideoCache.get(oldSlotId).size()>0){
                //有待展示的可用缓存数据
                for(int i=0;i<waterfalls.size();i++){
                    double cashCpm = Double.parseDouble(waterfalls.get(i).getCpm());
                    // Compares only against the head cached ad's CPM; the first waterfall entry
                    // priced at or below it wins.
                    if(cashCpm <= Double.parseDouble(WaterfallAdManager.highRewardVideoCache.get(oldSlotId).get(0).getCpm())){
                        BLogger.d("UAD_LOG", "highOffset=" + highOffset);
                        highOffset = i;
                        break;
                    }
                }
            }else if(WaterfallAdManager.highFullScreenVideoCache.size()>0 && WaterfallAdManager.highFullScreenVideoCache.containsKey(oldSlotId)
                    && WaterfallAdManager.highFullScreenVideoCache.get(oldSlotId)!= null
                    && WaterfallAdManager.highFullScreenVideoCache.get(oldSlotId).size()>0){
                //有待展示的可用缓存数据
                for(int i=0;i<waterfalls.size();i++){
                    double cashCpm = Double.parseDouble(waterfalls.get(i).getCpm());
                    if(cashCpm <= Double.parseDouble(WaterfallAdManager.highFullScreenVideoCache.get(oldSlotId).get(0).getCpm())){
                        highOffset = i;
                        break;
                    }
                }
            }
        }catch (Exception ex){
            // Parse and lookup errors are logged and swallowed, leaving the offset as computed so
            // far.
            BLogger.e("UAD_LOG", "getHighOffset error:" + ex.getMessage());
        }
        BLogger.d("UAD_LOG", "highOffset -->" + highOffset);
        return highOffset;
    }

    /**
     * Same as hasValidBiddingCache, but for the slot returned by getOtherAdSlotId, on the reward
     * video cache.
     */
    public static boolean hasValidOtherSceneCache() {
        boolean result = false;
        long currentSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if(currentSlotId<0){
            return false;
        }
        if(WaterfallAdManager.rewardVideoAdCache.size()>0 && WaterfallAdManager.rewardVideoAdCache.containsKey(currentSlotId)
                && WaterfallAdManager.rewardVideoAdCache.get(currentSlotId) != null
                && WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).size() > 0){
            // Kept before pruning for the show-timeout report below.
            UnionRewardVideoAd adInfo = WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).get(0);
            for (int i = WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).size()-1; i >= 0 ; i--) {
                if(WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).get(i));
                    WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).remove(i);
                }
            }
            if(!result){
                AdEventReporter2.reportShowTimeout(adInfo);
            }
        }
        if(result) {
            BLogger.d("UAD_LOG", "06场景瀑布流存在缓存激励视频");
        }
        return result;
    }

    /**
     * Forward prune-and-check pass over the interaction ad cache for oldSlotId, using the same
     * index step-back as hasValidAdForSlotList.
     */
    public static boolean hasValidCacheForId(long oldSlotId) {
        boolean result = false;
        if(WaterfallAdManager.interactionAdCache.size()>0 && WaterfallAdManager.interactionAdCache.containsKey(oldSlotId)
                && WaterfallAdManager.interactionAdCache.get(oldSlotId)!=null
                && WaterfallAdManager.interactionAdCache.get(oldSlotId).size()>0){
            for (int i = 0; i < WaterfallAdManager.interactionAdCache.get(oldSlotId).size(); i++) {
                if(WaterfallAdManager.interactionAdCache.get(oldSlotId).get(i).isValid()){
                    result = true;
                }else{
                    AdEventReporter2.reportCacheTimeout(WaterfallAdManager.interactionAdCache.get(oldSlotId).get(i));
                    WaterfallAdManager.interactionAdCache.get(oldSlotId).remove(i);
                    // the next element has moved into index i
                    i--;
                }
            }
        }
        return result;
    }

    /**
     * Presence check only for the feed cache: expired entries count and nothing is removed.
     */
    public static boolean hasCachedAdForSlot(UnionAdSlot param) {
        return WaterfallAdManager.feedAdCache.size()>0 && WaterfallAdManager.feedAdCache.containsKey(param.getSlotId())
                && WaterfallAdManager.feedAdCache.get(param.getSlotId())!=null
                && WaterfallAdManager.feedAdCache.get(param.getSlotId()).size()>0;
    }

    /**
     * Decides whether another high-price request should go out. It marks the device in shared
     * preferences when cpmPrice reaches the configured threshold, then returns true only if the
     * flag is set and neither high cache for the highest slot holds more than one ad.
     */
    public static boolean checkHighPriceUser(String cpmPrice) {
        long currentSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        // Without a highest slot there is nothing to fill, so the method returns false before any
        // preference is written.
        if(currentSlotId<0){
            return false;
        }
        //高价标准
        long hmpCpm = AdTool.getAdTool().getAdxManager().getHmpc();
        // The long threshold is widened to double for the comparison. For example, "12.5" against
        // a threshold of 10 sets the flag. A non-numeric price throws NumberFormatException and a
        // null price throws NullPointerException, both out of this method, since there is no try
        // block.
        if (Double.parseDouble(cpmPrice)>=hmpCpm) {
            // Only true is ever written here, so once stored, the flag stays set even when later
            // prices fall below the threshold.
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser",true);
        }
        // Reads the stored flag back rather than using the comparison result, so a flag written by
        // an earlier call also counts. The value is kept in the shared static
        // WaterfallAdManager.initialized.
        WaterfallAdManager.initialized = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser",false);
        BLogger.d("HIGH_LOG","该设备是否是高价值设置 isHUser -->"+WaterfallAdManager.initialized);
        if(WaterfallAdManager.initialized) {

            // The limit is more than one entry: one cached high ad still allows a new request,
            // while two or more stop it. Entries are counted without any validity check.
            if (WaterfallAdManager.highRewardVideoCache.containsKey(currentSlotId) && WaterfallAdManager.highRewardVideoCache.get(currentSlotId) != null && WaterfallAdManager.highRewardVideoCache.get(currentSlotId).size() > 1) {
                BLogger.d("HIGH_LOG","高价瀑布流缓存size>1,不再进行高价请求");
                return false;
            } else if (WaterfallAdManager.highFullScreenVideoCache.containsKey(currentSlotId) && WaterfallAdManager.highFullScreenVideoCache.get(currentSlotId) != null && WaterfallAdManager.highFullScreenVideoCache.get(currentSlotId).size() > 1) {
                BLogger.d("HIGH_LOG","高价瀑布流缓存size>1,不再进行高价请求");
                return false;
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * Returns true only when bidding is enabled for slotId by the wfIsBd check, a bidding slot is
     * configured, and both the reward and full-screen caches of that bidding slot are empty.
     */
    public static boolean shouldBid(long slotId) {
        //竞价之前，判断该广告位是否开启了竞价
        if (!AdTool.getAdTool().getAdxManager().wfIsBd(slotId)) {
            return false;
        }
        // The cache checks below use the configured bidding slot, not the slotId argument, which
        // is used only for the check above.
        long currentSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if(currentSlotId<0){
            return false;
        }
        // Any entry counts, expired or not, since isValid() is not called here; a single stale
        // reward ad is enough to block bidding until some other check prunes it.
        if (WaterfallAdManager.rewardVideoAdCache.containsKey(currentSlotId) && WaterfallAdManager.rewardVideoAdCache.get(currentSlotId) != null && WaterfallAdManager.rewardVideoAdCache.get(currentSlotId).size() > 0) {
            BLogger.d("UAD_LOG", "竞价瀑布流缓存size>0,不再进行竞价");
            return false;
        } else if (WaterfallAdManager.fullScreenVideoAdCache.containsKey(currentSlotId) && WaterfallAdManager.fullScreenVideoAdCache.get(currentSlotId) != null && WaterfallAdManager.fullScreenVideoAdCache.get(currentSlotId).size() > 0) {
            BLogger.d("UAD_LOG", "竞价瀑布流缓存size>0,不再进行竞价");
            return false;
        }else{
            return true;
        }
    }
}
