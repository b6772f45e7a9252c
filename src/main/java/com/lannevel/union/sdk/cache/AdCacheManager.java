/*
 * Removes used or stale ads from the static caches in WaterfallAdManager, which map a slot id to a
 * list of cached reward-video or full-screen ads. Each removal method first logs the cpm and cache
 * time of every list it looks at. It then drops the first entry of one list, or clears a whole
 * bidding list when the ad's ecpm rank is "2". Every method runs inside a try block with an empty
 * catch, so any failure ends the method silently.
 */
package com.lannevel.union.sdk.cache;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter2;

public class AdCacheManager {

    /**
     * 清除所有的广告缓存
     */
    public static void clearAllCache() {
        // The six maps are cleared in order, then the config upload and report run; an exception
        // from any step skips every step after it and is discarded.
        try {
            Log.d("WifiReceiver", "removeAllCacheAd");
            WaterfallAdManager.rewardVideoAdCache.clear();
            WaterfallAdManager.biddingRewardVideoAdCache.clear();
            WaterfallAdManager.highRewardVideoCache.clear();
            WaterfallAdManager.fullScreenVideoAdCache.clear();
            WaterfallAdManager.biddingFullScreenVideoAds.clear();
            WaterfallAdManager.highFullScreenVideoCache.clear();
            AdTool.getAdTool().getAdxManager().uploadConfig(null);
            AdEventReporter2.reportBlackWifiList();
        } catch (Exception e) {

        }
    }

    /**
     * 删除全屏广告缓存
     */
    public static void removeFullScreenAd(UnionFullScreenVideoAd fullScreenVideoAd, long slotId) {
        // Needs a list stored under slotId: if get returns null, this loop throws and the removal
        // below never runs.
        try {
            for (int i = 0; i < WaterfallAdManager.fullScreenVideoAdCache.get(slotId).size(); i++) {
                BLogger.e("UAD_LOG", slotId + "->瀑布流列表的 cpm=" + WaterfallAdManager.fullScreenVideoAdCache.get(slotId).get(i).getCpm());
            }
            // The bidding list is only logged, and only when it exists and is non-empty, so a
            // missing bidding slot does not stop the removal.
            long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (WaterfallAdManager.fullScreenVideoAdCache.containsKey(bidSlotId) && WaterfallAdManager.fullScreenVideoAdCache.get(bidSlotId).size() > 0) {
                for (int i = 0; i < WaterfallAdManager.fullScreenVideoAdCache.get(bidSlotId).size(); i++) {
                    BLogger.e("UAD_LOG", "竞价列表排序后列表的 cpm=" + WaterfallAdManager.fullScreenVideoAdCache.get(bidSlotId).get(i).getCpm() + " cacheTime=" + WaterfallAdManager.fullScreenVideoAdCache.get(bidSlotId).get(i).getCacheTime());
                }
            }
            // The list is chosen by the ad's own slot id, not by the slotId argument, and its
            // entry at index 0 is dropped; an empty or missing list throws and the exception is
            // ignored.
            WaterfallAdManager.fullScreenVideoAdCache.get(fullScreenVideoAd.getAdInfo().getSlotId()).remove(0);
        } catch (Exception e) {

        }

    }

    /**
     * 删除激励视频缓存
     */
    public static void removeRewardVideoAd(UnionRewardVideoAd rewardVideoAd, long slotId) {
        try {
            // With ecpm rank "2", the whole bidding list under slotId is emptied rather than a
            // single entry being removed.
            if ("2".equals(rewardVideoAd.getAdInfo().getEcpmRank())) {
                for (int i = 0; i < WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).size(); i++) {
                    BLogger.e("UAD_LOG",slotId + "->第三方bidding列表的 cpm=" + WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).get(i).getCpm() + " cacheTime=" + WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).get(i).getCacheTime());
                }
                WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).clear();
            } else {
                // For any other rank the entry is taken from the list stored under the bidding
                // slot id, not under slotId, so slotId is used only in the rank "2" branch.
                long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                for (int i = 0; i < WaterfallAdManager.rewardVideoAdCache.get(bidSlotId).size(); i++) {
                    BLogger.e("UAD_LOG", "竞价列表排序后列表的 cpm=" + WaterfallAdManager.rewardVideoAdCache.get(bidSlotId).get(i).getCpm() + " cacheTime=" + WaterfallAdManager.rewardVideoAdCache.get(bidSlotId).get(i).getCacheTime());
                }
                // Drops the head entry; if the bidding slot has no list, the loop above has
                // already thrown and nothing is removed.
                WaterfallAdManager.rewardVideoAdCache.get(bidSlotId).remove(0);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 删除激励视频缓存（高价列表）
     */
    public static void removeRewardVideoAdWithBidding(UnionRewardVideoAd rewardVideoAd, long slotId, long highReqSlotId) {
        try {
            if ("2".equals(rewardVideoAd.getAdInfo().getEcpmRank())) {
                for (int i = 0; i < WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).size(); i++) {
                    BLogger.e("UAD_LOG",slotId + "->第三方bidding列表的 cpm=" + WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).get(i).getCpm() + " cacheTime=" + WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).get(i).getCacheTime());
                }
                WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).clear();
            } else {
                // For other ranks, the high-price list under highReqSlotId is touched only when it
                // exists and holds at least one ad, so an empty list is left alone instead of
                // throwing on remove(0); slotId plays no part in this branch.
                if (WaterfallAdManager.highRewardVideoCache.containsKey(highReqSlotId) && WaterfallAdManager.highRewardVideoCache.get(highReqSlotId).size() > 0) {
                    for (int i = 0; i < WaterfallAdManager.highRewardVideoCache.get(highReqSlotId).size(); i++) {
                        BLogger.e("UAD_LOG", "高价列表排序后列表的 cpm=" + WaterfallAdManager.highRewardVideoCache.get(highReqSlotId).get(i).getCpm() + " cacheTime=" + WaterfallAdManager.highRewardVideoCache.get(highReqSlotId).get(i).getCacheTime());
                    }
                    WaterfallAdManager.highRewardVideoCache.get(highReqSlotId).remove(0);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 删除激励视频缓存（瀑布流列表）
     */
    public static void removeRewardVideoAdOrdered(UnionRewardVideoAd rewardVideoAd, long slotId){
        try{
            // Same rank "2" rule as removeRewardVideoAd: the bidding list under slotId is cleared
            // whole.
            if ("2".equals(rewardVideoAd.getAdInfo().getEcpmRank())){
                for (int i = 0; i < WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).size(); i++) {
                    BLogger.e("UAD_LOG",slotId + "->第三方bidding列表的 cpm=" + WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).get(i).getCpm() + " cacheTime=" + WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).get(i).getCacheTime());
                }
                WaterfallAdManager.biddingRewardVideoAdCache.get(slotId).clear();
            } else {
                // The waterfall list under slotId must exist, or this loop throws and nothing is
                // removed.
                for (int i = 0; i < WaterfallAdManager.rewardVideoAdCache.get(slotId).size(); i++) {
                    BLogger.e("UAD_LOG",slotId + "->瀑布流列表的 cpm=" + WaterfallAdManager.rewardVideoAdCache.get(slotId).get(i).getCpm() + " cacheTime=" + WaterfallAdManager.rewardVideoAdCache.get(slotId).get(i).getCacheTime());
                }
                long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                if (WaterfallAdManager.rewardVideoAdCache.containsKey(bidSlotId) && WaterfallAdManager.rewardVideoAdCache.get(bidSlotId).size() > 0) {
                    for (int i = 0; i < WaterfallAdManager.rewardVideoAdCache.get(bidSlotId).size(); i++) {
                        BLogger.e("UAD_LOG","竞价列表排序后列表的 cpm=" + WaterfallAdManager.rewardVideoAdCache.get(bidSlotId).get(i).getCpm() + " cacheTime=" + WaterfallAdManager.rewardVideoAdCache.get(bidSlotId).get(i).getCacheTime());
                    }
                }
                // Removal uses the ad's own slot id. For example, an ad whose slot id is 7 loses
                // the first entry of rewardVideoAdCache.get(7) even when slotId is different.
                WaterfallAdManager.rewardVideoAdCache.get(rewardVideoAd.getAdInfo().getSlotId()).remove(0);
            }
        }catch (Exception e){

        }
    }

}
