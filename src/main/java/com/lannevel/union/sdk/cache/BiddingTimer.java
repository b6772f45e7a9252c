/*
 * Runs a random-length countdown that calls back its listener on finishing, and reports a loss to
 * one pooled reward-video ad of the configured slot. A single shared instance holds the timer, a
 * count of countdowns that ran to the end, and a scratch list of ads. startCountDown does nothing
 * once the count reaches bmc. pauseCountDown resets the count so countdowns can start again, while
 * stop only cancels.
 */
package com.lannevel.union.sdk.cache;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * BLogcat:搜索UAD_BIDDING_NEW_LOG标记
 */
public class BiddingTimer {

    /**
     * Counts countdowns that reached onFinish since the last pauseCountDown; startCountDown
     * compares it with bmc.
     */
    private int finishedCount = 0;

    /**
     * Holds at most one live timer, because start, stop and pause each cancel the previous one
     * first.
     */
    private CountDownTimer timer;

    private final static BiddingTimer INSTANCE = new BiddingTimer();

    /**
     * Scratch list that reportLosingBids fills and clears on each call.
     */
    private List<UnionRewardVideoAd> bidAds = new ArrayList<>();

    private BiddingTimer() {
    }

    public static BiddingTimer getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a countdown of random length taken from the bidding request control settings.
     */
    public void startCountDown(TimeCallback listener) {
        // Cancelling first keeps a restart from leaving two timers firing callbacks.
        if (timer != null) {
            timer.cancel();
        }
        AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        if (brc == null) {
            return;
        }
        final int bbt = brc.getBbt();
        final int bst = brc.getBst();
        final int brt = brc.getBrt();
        final int bmc = brc.getBmc();
        if (finishedCount >= bmc) {
            return;
        }
        // nextInt needs bbt greater than bst, or it throws. The result is a number of seconds from
        // bst - brt up to bbt - 1 - brt: bst 20, bbt 30 and brt 5 give 15 to 24 seconds.
        int i = new Random().nextInt(bbt - bst) + bst - brt;
        BLogger.e("UAD_BIDDING_NEW_LOG", "随机倒计时 时间:" + i);
        // Ticks each second only log; the real work happens in onFinish.
        timer = new CountDownTimer(i * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                BLogger.e("UAD_BIDDING_NEW_LOG", "开启倒计时 CountDownTimer onTick:" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The count rises before the callback runs, so a callback that restarts the
                // countdown already sees it.
                finishedCount++;
                if (listener != null) {
                    listener.onTimeEnd();
                }
            }
        };
        timer.start();
    }

    /**
     * Cancels the countdown only; the finished count keeps counting up to bmc.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops the countdown when an ad is shown and resets the finished count.
     */
    public void pauseCountDown() {
        BLogger.e("UAD_BIDDING_NEW_LOG", "展示广告，暂停倒计时");
        if (timer != null) {
            timer.cancel();
        }
        // Resetting after the cancel lets startCountDown run again after bmc countdowns have
        // completed.
        finishedCount = 0;
    }

    /**
     * Collects the cached ads of the configured slot, sorts them and reports the loss with the first one.
     */
    public void reportLosingBids() {
        try {
            AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
            if (brc == null) {
                return;
            }
            final long sid = brc.getSid();
            BLogger.d("UAD_BIDDING_NEW_LOG", "开始竞败上报 sid=" + sid);
            //新bidding队列
            if (WaterfallAdManager.biddingRewardVideoAds != null && WaterfallAdManager.biddingRewardVideoAds.containsKey(sid)
                    && WaterfallAdManager.biddingRewardVideoAds.get(sid) != null && WaterfallAdManager.biddingRewardVideoAds.get(sid).size() > 0) {
                // Ads for sid are pooled from four maps: the new bidding queue, the regular cache,
                // the high-price cache and the third-party bidding cache. Any map that lacks the
                // key, or holds an empty list, is skipped.
                bidAds.addAll(WaterfallAdManager.biddingRewardVideoAds.get(sid));
            }
            ///传统场景缓存
            if (WaterfallAdManager.rewardVideoAdCache != null && WaterfallAdManager.rewardVideoAdCache.containsKey(sid)
                    && WaterfallAdManager.rewardVideoAdCache.get(sid) != null && WaterfallAdManager.rewardVideoAdCache.get(sid).size() > 0) {
                bidAds.addAll(WaterfallAdManager.rewardVideoAdCache.get(sid));
            }
            ///高价缓存
            if (WaterfallAdManager.highRewardVideoCache != null && WaterfallAdManager.highRewardVideoCache.containsKey(sid)
                    && WaterfallAdManager.highRewardVideoCache.get(sid) != null && WaterfallAdManager.highRewardVideoCache.get(sid).size() > 0) {
                bidAds.addAll(WaterfallAdManager.highRewardVideoCache.get(sid));
            }
            ///三方bidding数据
            if (WaterfallAdManager.biddingRewardVideoAdCache != null && WaterfallAdManager.biddingRewardVideoAdCache.containsKey(sid) &&
                    WaterfallAdManager.biddingRewardVideoAdCache.get(sid) != null && WaterfallAdManager.biddingRewardVideoAdCache.get(sid).size() > 0) {
                bidAds.addAll(WaterfallAdManager.biddingRewardVideoAdCache.get(sid));
            }
            //处理队列数据
            Collections.sort(bidAds, new ComparatorSort());
            BLogger.d("UAD_BIDDING_NEW_LOG", "新bidding队列比价缓存大小 " + bidAds.size());
            for (int index = 0; index < bidAds.size(); index++) {
                BLogger.d("UAD_BIDDING_NEW_LOG", "遍历新bidding队列比价 source=" + bidAds.get(index).getAdInfo().getSource() + " cpm=" + bidAds.get(index).getAdInfo().getCpm() + " unitId=" + bidAds.get(index).getAdInfo().getUnitId());
            }
            // With nothing pooled, get(0) throws; the empty catch swallows it, so no loss is
            // reported.
            LossNotifier.notifyLoss(sid, bidAds.get(0));
            // Clearing keeps this call's ads out of the next pool.
            bidAds.clear();
        } catch (Exception exception) {
        }
    }

    /**
     * Implemented by the caller to hear when a countdown has finished.
     */
    public interface TimeCallback {
        void onTimeEnd();
    }
}
