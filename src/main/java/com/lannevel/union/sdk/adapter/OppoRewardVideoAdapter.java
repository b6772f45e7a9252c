/*
 * Connects the heytap mobad reward video SDK to the union ad layer in three ways. It initializes
 * the SDK once, loads one reward video per request, and reports bidding win or loss prices back to
 * the SDK. initSdk has to reach one of its callbacks before loadRewardVideoAd will do any work,
 * because the load checks the static sdkInitialized flag. Each load builds a RewardVideoAdWrapper
 * that holds the SDK ad; onAdSuccess fills the wrapper's AdRecord, and the later playback, click
 * and close callbacks read that record for reporting and to forward events to the wrapper's
 * interaction listener. The static lastVideoPlayStartTime is shared by every load.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.cache.BiddingReportUtil;
import com.lannevel.union.sdk.cache.CacheChecker;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.report.AdEventReporter2;

import java.util.ArrayList;
import java.util.List;

public class OppoRewardVideoAdapter {

    /**
     * Acts only when winAd is a UnionRewardVideoAd and loseAd is one or null; any exception, including a failed cast, is
     * reported as a third_bidding_win error rather than thrown.
     */
    public static void sendWinNotification(long slotId, Object winAd, Object loseAd) {
        try {
            if (winAd instanceof UnionRewardVideoAd) {
                if (loseAd == null || loseAd instanceof UnionRewardVideoAd) {
                    // Without an AdInfo on the winner there is nothing to price, so the method
                    // returns before any notify or report call.
                    if (winAd == null || ((UnionRewardVideoAd) winAd).getAdInfo() == null) {
                        return;
                    }
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().getProType(), true);
                    // Holds the price multiplied by 100, because notifyRankWin takes an int and
                    // the later cast drops any remaining fraction.
                    double reportPrice;
                    // When there is a loser its price becomes the reported second price; with no
                    // loser, the average cpm of slotId is used instead.
                    if (loseAd != null) {
                        int biddingPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loseAd).getAdInfo().getSlotId());
                        // An ecpm value of "1" is replaced by the ADX lowest cpm for the loser's
                        // slot, so a lowest cpm of 5 reports 500, while an ecpm value of "12.5"
                        // reports 1250.
                        if ("1".equals(((UnionRewardVideoAd) loseAd).getAdInfo().getEcpmValue())) {
                            reportPrice = Double.parseDouble(biddingPrice + "") * 100;
                        } else {
                            reportPrice = Double.parseDouble(((UnionRewardVideoAd) loseAd).getAdInfo().getEcpmValue()) * 100;
                        }
                        // When buildWinReport returns a non-empty source, its report cpm overrides
                        // the price, and the loser's AdInfo gets that cpm back (divided by 100
                        // again) as ecpmRaw and the source as cpmText.
                        BiddingReportData reportData = BiddingReportUtil.buildWinReport("op", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) loseAd);
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            reportPrice = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) loseAd).getAdInfo().setEcpmRaw((reportPrice / 100) + "");
                            ((UnionRewardVideoAd) loseAd).getAdInfo().setCpmText(reportData.getSource());
                        }
                    } else {
                        // For example, an average cpm of 3.2 reports 320.
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    BLogger.d("UAD_BIDDING_LOG", "oppo 竞价成功，第二高 reportPrice=" + reportPrice, true);
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification setPrice=" + ((UnionRewardVideoAd) winAd).getAdInfo().getProType(), true);
                    ((RewardVideoAdWrapper) winAd).getOppoAd().notifyRankWin((int) reportPrice);
                    // The comparison is reported only after notifyRankWin returns, so a failing
                    // notify leads to the error report in the catch block instead.
                    AdEventReporter2.reportBiddingCompare("op", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), loseAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            AdEventReporter2.reportThirdBiddingError("op", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the losing Oppo ad that it lost, using one of two paths: with a winner, the price and
     * bidder name come from the winner; with a null winner, the loser gets the average cpm of
     * slotId and the bidder "other". Any exception is logged and reported as a third_bidding_loss
     * error.
     */
    public static void sendLossNotification(long slotId, Object winAd, Object loseAd, int error) {

        try {
            if (winAd instanceof UnionRewardVideoAd || loseAd instanceof UnionRewardVideoAd) {
                // Stays "other" unless the winner's source is gdt or ks, which map to ylh and
                // kuai.
                String winBidder = "other";
                if (winAd != null) {
                    if (((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                        // Same price rule as sendWinNotification, applied to the winner: an ecpm
                        // value of "1" takes the lowest cpm of the winner's slot, so 4 gives 400.
                        int biddingPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().getSlotId());
                        double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().getEcpmValue()) ?
                                biddingPrice + "" : ((UnionRewardVideoAd) winAd).getAdInfo().getEcpmValue()) * 100;
                        if ("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().getSource())) {
                            winBidder = "ylh";
                        } else if ("ks".equals(((UnionRewardVideoAd) winAd).getAdInfo().getSource())) {
                            winBidder = "kuai";
                        }
                        BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);
                        // A non-empty source from buildLossReport overrides both the price and the
                        // bidder name with the same gdt and ks mapping, and writes the price and
                        // source onto the loser's AdInfo.
                        BiddingReportData reportData = BiddingReportUtil.buildLossReport("op", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) loseAd);
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            reportPrice = reportData.getReportCpm() * 100;
                            if ("gdt".equals(reportData.getSource())) {
                                winBidder = "ylh";
                            } else if ("ks".equals(reportData.getSource())) {
                                winBidder = "kuai";
                            }
                            ((UnionRewardVideoAd) loseAd).getAdInfo().setEcpmRaw((reportPrice / 100) + "");
                            ((UnionRewardVideoAd) loseAd).getAdInfo().setCpmText(reportData.getSource());
                            BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder, true);
                        }
                        ((RewardVideoAdWrapper) loseAd).getOppoAd().notifyRankLoss(1, winBidder, (int) reportPrice);
                        AdEventReporter2.reportBiddingCompare("op", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) loseAd, "third_bidding_loss");
                    }
                } else {
                    // With no winner, the loser is still notified, but only when it is present.
                    if (loseAd != null) {
                        // For example, an average of 2.5 is sent as 250.
                        double avgPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + avgPrice + " win_bidder=" + "onLine", true);
                        ((RewardVideoAdWrapper) loseAd).getOppoAd().notifyRankLoss(1, "other", (int) (avgPrice * 100));
                        AdEventReporter2.reportBiddingCompare("op", slotId, null, loseAd, "third_bidding_loss");
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification error=" + e.getMessage());
            AdEventReporter2.reportThirdBiddingError("op", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Read by initSdk and loadRewardVideoAd; it is written only from the init callbacks, so it
     * stays false while init is still pending.
     */
    private static boolean sdkInitialized = false;

    public static void initSdk(Context context, String appId, boolean debugLog) {
        // After either init callback has run, further calls return here without touching the SDK.
        if (TextUtils.isEmpty(appId) || sdkInitialized) return;
        try {
            InitParams initParams = new InitParams.Builder().setDebug(debugLog).build();
            MobAdManager.getInstance().init(context, appId, initParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    // Set to true on success.
                    sdkInitialized = true;
                    AdEventReporter2.reportInit("op", 1, "");
                    BLogger.d("UAD_LOG", "Oppo SDK初始化成功", true);

                }

                @Override
                public void onFailed(String s) {
                    // A failed init also sets the flag, so later initSdk calls return early and
                    // loadRewardVideoAd goes ahead after a failure as well.
                    sdkInitialized = true;
                    AdEventReporter2.reportInit("op", 0, s);
                    BLogger.d("UAD_LOG", "Oppo SDK初始化失败：" + s, true);
                }
            });
        } catch (Exception e) {
            // An exception from the builder or from init leaves the flag false, so a later initSdk
            // call tries again.
            BLogger.e("UAD_LOG", "Oppo SDK初始化失败", true);
            e.printStackTrace();
        }

    }


    /**
     * Does nothing for a null ad; otherwise the SDK shows the loaded video.
     */
    public static void showAd(RewardVideoAd baiduAd) {
        if (baiduAd != null) {
            baiduAd.showAd();
        }
    }


    /**
     * onVideoPlayStart writes it and onVideoPlayClose subtracts it from the close time to get the
     * exposure duration: a start at 1000 and a close at 16000 report 15000 ms. Every load shares
     * this one field.
     */
    private static long lastVideoPlayStartTime;

    /**
     * Results arrive asynchronously through adListener or through adFallback. isCache marks a
     * preload, which skips the show report, and when a cached ad already exists for the unit the
     * preload stops before loading.
     */
    public static void loadRewardVideoAd(UnionAdSlot unionAdSlot,
                                         UnionRewardVideoAd.UnionRewardVideoAdListener adListener, AdFallback adFallback, String origin, boolean isCache) {
        // The listener always gets 60006 here, but the reported code is 60001 when the SDK is
        // initialized and only the slot is null, and 60006 otherwise; a null slot is reported with
        // slot id 0.
        if (unionAdSlot == null || !sdkInitialized) {
            if (adListener != null) {
                adListener.onError(60006, "请求Oppo激励视频广告错误");
            }
            if (isCache) {
                AdEventReporter2.reportAdErrorBySlotId(unionAdSlot != null ? unionAdSlot.getSlotId() : 0, "op", sdkInitialized ? 60001 : 60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(unionAdSlot != null ? unionAdSlot.getSlotId() : 0, "op", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求Oppo激励视频广告错误60006", true);
            return;
        }
        // Each request asks for exactly one ad.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求Oppo激励视频广告 unitId=" + unionAdSlot.getUnitId(), !isCache);
        if (isCache) {
            // A preload stops when the unit already has a cached ad. Clearing the fallback means
            // no next source is tried, and the listener is not called.
            if (CacheChecker.hasCachedForPlacement(unionAdSlot.getUnitId())) {
                if (adFallback != null) {
                    adFallback.clear();
                }
                return;
            }
        }
        AdEventReporter2.cacheSlot(unionAdSlot, "op", isCache);

        // The wrapper is created before the listener so the callbacks can capture it; its Oppo ad
        // is attached only after the listener is built and before loadAd.
        final RewardVideoAdWrapper adWrapper = new RewardVideoAdWrapper(null, "op");
        IRewardVideoAdListener rewardVideoAdListener = new IRewardVideoAdListener() {


            // Belongs to each listener instance, so an app ad reports a download start only on its
            // first click.
            private boolean downloadReported;

            @Override
            public void onReward(Object... objects) {
                AdEventReporter2.reportReward(adWrapper.getAdInfo());
                if (adWrapper.getAdInteractionListener() != null) {
                    // Reports the reward as verified on every onReward call.
                    adWrapper.getAdInteractionListener().onRewardVerify(true, 3000, "");
                }
            }

            // This String overload does nothing; failures are handled by the int and String
            // overload further down.
            @Override
            public void onAdFailed(String message) {
            }

            @Override
            public void onAdSuccess() {
                // The record built here is what every later callback reads through
                // adWrapper.getAdInfo().
                AdRecord adRecord = AdRecord.getInstanceOp(unionAdSlot.getSlotId(),
                        unionAdSlot.getUnitId(), adWrapper.getOppoAd());
                adRecord.setSource("op");
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(unionAdSlot.getAppInfo());
                adRecord.setWebInfo(unionAdSlot.getWebInfo());
                try {
                    String cpm = "";
                    // When wf_switch is "2", the record takes the SDK's live ECPM: 1234 becomes
                    // "12.34", and the replace turns a comma decimal from locales such as "12,34"
                    // into a dot. Otherwise the slot's configured cpm is used.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adRecord.setProType(adWrapper.getOppoAd().getECPM());
                        String format = String.format("%.2f", adWrapper.getOppoAd().getECPM() / 100f);
                        cpm = format.replace(",", ".");
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    adRecord.setCpm(cpm);
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adRecord.setEcpmRank(unionAdSlot.getWf_switch());
                adRecord.setWfSort(unionAdSlot.getWf_sort());
                adRecord.setValidTime(unionAdSlot.getValid_time());
                // createdAt briefly holds the fetch duration so that reportFill sees it; it is
                // reset to 0 right after the report.
                adRecord.setCreatedAt(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                adRecord.setTemplateType(unionAdSlot.getReq_count());
                adRecord.setLayoutType(unionAdSlot.getRty_cn());
                adRecord.setFlagD(unionAdSlot.isIs_force());
                adWrapper.setAdInfo(adRecord);
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0);
                // Only live loads report a show at load time; preloads only report the fill.
                if (!isCache) {
                    AdEventReporter2.reportShow(adRecord);
                }
                if (adListener != null) {
                    adListener.onLoad(adWrapper);
                }
                BLogger.d("UAD_LOG", "请求oppo激励视频广告成功", !isCache);

                // A successful load ends the fallback chain.
                if (adFallback != null) {
                    adFallback.clear();
                }
            }

            @Override
            public void onLandingPageOpen() {

            }

            @Override
            public void onLandingPageClose() {
                Log.d("UAD", "onLandingPageClose");
            }

            @Override
            public void onVideoPlayStart() {
                lastVideoPlayStartTime = System.currentTimeMillis();
                // Impression reporting and the show event depend on the AdRecord from onAdSuccess.
                AdEventReporter2.reportImpress(adWrapper.getAdInfo());
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onVideoPlayComplete() {
                AdEventReporter2.reportComplete(adWrapper.getAdInfo());
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayError(String message) {
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onVideoPlayClose(long l) {
                // Errors in close handling, including in the preload step, are caught and dropped,
                // so this callback never throws.
                try {
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdClose();
                    }
                    AdEventReporter2.reportClose(adWrapper.getAdInfo());
                    AdEventReporter2.reportExposure(adWrapper.getAdInfo(), System.currentTimeMillis() - lastVideoPlayStartTime);
                    // After a close, a waterfall preload is started for one slot so that a
                    // replacement ad is ready.
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + unionAdSlot.getSlotId());
                    List<Long> list = new ArrayList<>();
                    long biddingPosId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highPosId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long cpmPosId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    long cpmSlotId;
                    // When the ad's slot matches the ADX bidding, highest or other slot id and
                    // expireTime is positive, the value of expireTime is used as the slot id to
                    // preload; in every other case the ad's own slot id is used.
                    if (biddingPosId == adWrapper.getAdInfo().getSlotId()
                            || highPosId == adWrapper.getAdInfo().getSlotId()
                            || cpmPosId == adWrapper.getAdInfo().getSlotId()) {
                        if (adWrapper.getAdInfo().getExpireTime() > 0) {
                            cpmSlotId = adWrapper.getAdInfo().getExpireTime();
                        } else {
                            cpmSlotId = adWrapper.getAdInfo().getSlotId();
                        }
                    } else {
                        cpmSlotId = adWrapper.getAdInfo().getSlotId();
                    }
                    list.add(cpmSlotId);
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, list, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClick(long l) {
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter2.reportClick(adWrapper.getAdInfo());
                //开始下载
                if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isApp() && !downloadReported) {
                    AdEventReporter2.reportDownloadStart(adWrapper.getAdInfo());
                    InstalledReceiver.enqueueInstall(adWrapper.getAdInfo().getPackageName(), adWrapper.getAdInfo());
                    downloadReported = true;
                }
            }

            @Override
            public void onAdFailed(int errorCode, String errorMsg) {
                BLogger.e("UAD_LOG", "请求Oppo激励视频广告失败 " + errorCode + "-" + errorMsg, !isCache);
                if (isCache) {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "op", 60007, errorCode + "-" + errorMsg);
                } else {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "op", 60007, errorCode + "-" + errorMsg);

                }
                // When a fallback remains, the request passes to the next source with "op" and
                // adListener is not called; only a missing or exhausted fallback sends 60007 to
                // the listener.
                if (adFallback == null || adFallback.isExhausted()) {
                    if (adListener != null) {
                        adListener.onError(60007, errorCode + "-" + errorMsg);
                    }
                } else {
                    adFallback.loadNext("op");
                }
            }
        };

        // The SDK ad is bound to the current activity and the slot's unit id, with the listener
        // above receiving every callback.
        RewardVideoAd baiduAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), unionAdSlot.getUnitId(), rewardVideoAdListener);
        adWrapper.setOppoAd(baiduAd);
        // The fetch timeout is set to 2000 on the load parameters.
        RewardVideoAdParams params = new RewardVideoAdParams
                .Builder()
                .setFetchTimeout(2000)
                .build();
        // Starts the asynchronous load; success or failure comes back only through
        // rewardVideoAdListener.
        baiduAd.loadAd(params);
    }

}
