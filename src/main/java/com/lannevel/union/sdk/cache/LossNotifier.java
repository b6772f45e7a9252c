/*
 * Routes bidding outcomes to the ad network adapters by the source() string of each ad.
 * notifyBidding sends a win notice to the winner's adapter and then, through sendLoss, a loss
 * notice to the loser's. notifyLoss sends loss notices to every ad in the slot's reward video
 * bidding queue except the winner. Sources outside the listed set get no notice.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.OppoRewardVideoAdapter;
import com.lannevel.union.sdk.adapter.PddRewardVideoHelper;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 三方 bidding 比价结果通知：按广告来源交给各 adapter，胜者收到竞胜通知（带败者价格），败者收到竞败通知（带胜者价格）
 */
public class LossNotifier {

    /** 广告位三方 bidding 队列里除胜者外的广告都收到竞败通知 */
    public static void notifyLoss(long slotId, UnionRewardVideoAd winner) {
        List<UnionRewardVideoAd> bids = WaterfallAdManager.biddingRewardVideoAdCache.get(slotId);
        // Iterates over a copy of the queue, so changes made to the shared list during the loop do
        // not affect which ads are visited; a slot with no queue sends nothing.
        for (UnionRewardVideoAd ad : bids == null ? new ArrayList<UnionRewardVideoAd>() : new ArrayList<>(bids)) {
            // Compares by identity, so an equal but distinct object still gets the loss notice.
            if (ad != winner) {
                sendLoss(slotId, winner, ad);
            }
        }
    }

    /** 两条广告比价后，胜者的网络收到竞胜、败者的网络收到竞败 */
    public static void notifyBidding(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser) {
        // Both sides must be present; with either one null no win or loss notice goes out, which
        // is what happens when a bidding ad wins against no candidate.
        if (winner == null || loser == null) {
            return;
        }
        // String.valueOf turns a null source into the text "null", which falls to the default
        // branch.
        switch (String.valueOf(winner.source())) {
            case "gdt":
                GdtAdHelper.sendBiddingWin(slotId, winner, loser);
                break;
            case "ks":
                KsAdAdapter.sendBiddingWin(slotId, winner, loser);
                break;
            case "ssp":
                SspAdLoader.sendWinNotification(slotId, winner, loser);
                break;
            case "vv":
                VivoAdLoader.notifyBiddingWin(slotId, winner, loser);
                break;
            case "op":
                OppoRewardVideoAdapter.sendWinNotification(slotId, winner, loser);
                break;
            case "pdd":
                PddRewardVideoHelper.sendWinNotification(slotId, winner, loser);
                break;
            case "tt":
                TtLoader.sendWinNotification(slotId, winner, loser);
                break;
            default:
                break;
        }
        // The loss notice always follows the win notice, whichever adapter handled the winner.
        sendLoss(slotId, winner, loser);
    }

    private static void sendLoss(long slotId, UnionRewardVideoAd winner, UnionRewardVideoAd loser) {
        // Each adapter gets the winner as well as the loser, and every branch passes the same
        // trailing argument 1.
        switch (String.valueOf(loser.source())) {
            case "gdt":
                GdtAdHelper.sendBiddingLoss(slotId, winner, loser, 1);
                break;
            case "ks":
                KsAdAdapter.sendBiddingLoss(slotId, winner, loser, 1);
                break;
            case "ssp":
                SspAdLoader.sendLossNotification(slotId, winner, loser, 1);
                break;
            case "vv":
                VivoAdLoader.notifyBiddingLoss(slotId, winner, loser, 1);
                break;
            case "op":
                OppoRewardVideoAdapter.sendLossNotification(slotId, winner, loser, 1);
                break;
            case "pdd":
                PddRewardVideoHelper.sendLossNotification(slotId, winner, loser, 1);
                break;
            case "tt":
                TtLoader.sendLossNotification(slotId, winner, loser, 1);
                break;
            default:
                break;
        }
    }
}
