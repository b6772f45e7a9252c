/*
 * Adapts the GDT ad SDK to this SDK's union ad types. Each load method first checks the slot, then
 * builds a GDT ad object with an anonymous listener. When the SDK calls back, that listener fills
 * an AdRecord from the slot, reports fill, show, impression, click and close events through
 * AdEventReporter2, and passes a wrapper to the caller's listener. On failure the error goes to
 * the AdFallback while it is not exhausted, and to the caller only after that. sendBiddingWin and
 * sendBiddingLoss turn compared prices into GDT win and loss notifications. Static state is shared
 * across calls: banner views keyed by unit id, the latest native loader, one last-show time and a
 * package-name map that putInstallListener fills and reportInstall drains.
 */
package com.lannevel.union.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.BannerAdImpl;
import com.lannevel.union.sdk.ad.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.RewardVideoCallback;
import com.lannevel.union.sdk.ad.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionFeedAdImpl;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.intercept.AdBridge;
import com.lannevel.union.sdk.cache.BiddingReportUtil;
import com.lannevel.union.sdk.cache.CacheChecker;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds only static members, so every caller shares the maps, the handler and the timing fields
 * declared below.
 */
public class GdtAdHelper {
    /**
     * Maps a unit id to the latest banner view made for it. loadBannerAd puts the view before
     * loading and its listener reads it back by unit id, so a second load on the same unit
     * replaces the entry that both listeners will read.
     */
    public static HashMap<String, UnifiedBannerView> bannerViews = new HashMap<>();
    /**
     * The latest NativeUnifiedAD made by loadInfoFlowAd or loadDrawVideoAd. Each call overwrites
     * it, so only the most recent loader is referenced here.
     */
    private static NativeUnifiedAD nativeAd;
    /**
     * Package name to the clicked app ad's record. It is created on the first putInstallListener
     * call, and reportInstall removes entries as installs are reported.
     */
    private static WeakHashMap<String, AdRecord> installAdMap;

    /**
     * Tells GDT that its ad won. curAd is the GDT ad being notified and listedAd is the runner-up
     * whose price is reported. Only a reward-video, interstitial or splash pair of the same kind,
     * or a reward video with no runner-up, is handled. Any other combination returns without
     * reporting anything.
     */
    public static void sendBiddingWin(long slotId, Object curAd, Object listedAd) {
        try {
            // Set to the winner's record in whichever branch runs and passed to the comparison
            // report. Any branch that does not match returns before that report.
            AdRecord sdkInfo = null;
            if (curAd instanceof UnionRewardVideoAd && (listedAd == null || listedAd instanceof UnionRewardVideoAd)) {
                if (curAd == null || ((UnionRewardVideoAd) curAd).getAdInfo() == null) return;
                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd) curAd).getAdInfo().getProType(), true);
                // Prices sent to GDT are the ecpm value times 100. For example, an ecpm string of
                // "12.5" becomes 1250.0.
                double cpmPrice = 0;
                if (listedAd != null) {
                    // When the runner-up's ecpm string is exactly "1", the lowest cpm of its slot
                    // is used in its place. For example, with a floor of 8 the price becomes
                    // 800.0, while any other string is parsed and scaled directly.
                    int floorPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) listedAd).getAdInfo().getSlotId());
                    cpmPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) listedAd).getAdInfo().getEcpmValue()) ? (floorPrice + "") : ((UnionRewardVideoAd) listedAd).getAdInfo().getEcpmValue()) * 100;
                    // If the win report carries a non-empty source, its cpm replaces the computed
                    // price and is written back into the runner-up's record as the raw ecpm and
                    // cpm text. For example, a report cpm of 9.3 gives 930.0 here and "9.3" in the
                    // record.
                    BiddingReportData biddingReportData = BiddingReportUtil.buildWinReport("gdt", (UnionRewardVideoAd) curAd, (UnionRewardVideoAd) listedAd);
                    BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + cpmPrice, true);
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        cpmPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) listedAd).getAdInfo().setEcpmRaw((cpmPrice / 100) + "");
                        ((UnionRewardVideoAd) listedAd).getAdInfo().setCpmText(biddingReportData.getSource());
                        BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + cpmPrice, true);
                    }

                } else {
                    // With no runner-up, the slot's average cpm stands in for the loss price. For
                    // example, an average of 4.2 is sent as 420.0.
                    cpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                // The map form of the notification carries the winner's own proType as the
                // expected cost and the scaled runner-up price as the highest loss price.
                Map<String, Object> winInfo = new HashMap<>();
                winInfo.put("expectCostPrice", ((UnionRewardVideoAd) curAd).getAdInfo().getProType());
                winInfo.put("highestLossPrice", cpmPrice);
                ((RewardVideoAdWrapper) curAd).getGdtAd().sendWinNotification(winInfo);
                sdkInfo = ((UnionRewardVideoAd) curAd).getAdInfo();
            } else if (curAd instanceof UnionInteractionAd && listedAd instanceof UnionInteractionAd) {
                if (curAd == null || ((UnionInteractionAd) curAd).getAdInfo() == null) return;
                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd) curAd).getAdInfo().getProType(), true);
                ((InteractionAdImpl) curAd).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) curAd).getAdInfo().getProType());
                sdkInfo = ((UnionInteractionAd) curAd).getAdInfo();
            } else if (curAd instanceof UnionSplashAd && listedAd instanceof UnionSplashAd) {
                if (curAd == null || ((UnionSplashAd) curAd).getAdInfo() == null) return;
                BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd) curAd).getAdInfo().getProType(), true);
                ((UnionSplashAd) curAd).getSplashAD().sendWinNotification(((UnionSplashAd) curAd).getAdInfo().getProType());
                sdkInfo = ((UnionSplashAd) curAd).getAdInfo();
            } else {
                return;
            }
            // Reached only after a notification was sent. The event is tagged third_bidding_win
            // together with the winner's record and the runner-up object.
            AdEventReporter2.reportBiddingCompare("gdt", slotId, sdkInfo, listedAd, "third_bidding_win");
        } catch (Exception e) {
            // Any exception is reported as a third-bidding error for the slot instead of reaching
            // the caller, for example an ecpm string that does not parse as a double or a failed
            // cast.
            AdEventReporter2.reportThirdBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the GDT ad listedAd that it lost to curAd, the winning ad, which may be null when
     * there is no winner. The branch is chosen when either argument is of the ad kind. lossReason
     * is passed through unchanged, and the comparison is reported only after a notification was
     * sent.
     */
    public static void sendBiddingLoss(long slotId, Object curAd, Object listedAd, int lossReason) {
        try {
            // Holds the winner's record for the comparison report. It stays null in the no-winner
            // branches.
            AdRecord tmpInfo = null;
            if (curAd instanceof UnionRewardVideoAd || listedAd instanceof UnionRewardVideoAd) {
                if (curAd != null && ((UnionRewardVideoAd) curAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=" + (Double.parseDouble(((UnionRewardVideoAd) curAd).getAdInfo().getEcpmValue()) * 100), true);
                    // The winning price uses the same rule as the win path: the winner's ecpm
                    // times 100, with the slot's lowest cpm used when the ecpm string is exactly
                    // "1".
                    int floorPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) curAd).getAdInfo().getSlotId());
                    double cpmPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) curAd).getAdInfo().getEcpmValue()) ? (floorPrice + "") : ((UnionRewardVideoAd) curAd).getAdInfo().getEcpmValue()) * 100;
                    BiddingReportData biddingReportData = BiddingReportUtil.buildLossReport("gdt", (UnionRewardVideoAd) curAd, (UnionRewardVideoAd) listedAd);
                    // The report price replaces the winner's price only when it is lower. For
                    // example, with a price of 1500.0, a report cpm of 12.0 gives 1200.0 and is
                    // written into the GDT ad's record, while 16.0 leaves 1500.0 and writes
                    // nothing.
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        double checkPrice = biddingReportData.getReportCpm() * 100;
                        if (checkPrice < cpmPrice) {
                            cpmPrice = checkPrice;
                            ((UnionRewardVideoAd) listedAd).getAdInfo().setEcpmRaw((cpmPrice / 100) + "");
                            ((UnionRewardVideoAd) listedAd).getAdInfo().setCpmText(biddingReportData.getSource());
                        }
                    }
                    Map<String, Object> lossInfo = new HashMap<>();
                    lossInfo.put("winPrice", cpmPrice);
                    lossInfo.put("lossReason", lossReason);
                    // adnId is 1 when the winning record's source is "gdt" and 2 for any other
                    // source.
                    lossInfo.put("adnId", "gdt".equals(((UnionRewardVideoAd) curAd).getAdInfo().getSource()) ? 1 : 2);
                    ((RewardVideoAdWrapper) listedAd).getGdtAd().sendLossNotification(lossInfo);
                    tmpInfo = ((UnionRewardVideoAd) curAd).getAdInfo();
                } else if (curAd == null && listedAd != null) {
                    double cpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + cpmPrice, true);
                    ((RewardVideoAdWrapper) listedAd).getGdtAd().sendLossNotification((int) (cpmPrice * 100), lossReason, "");
                } else {
                    // Returns without a notification or a report when the winner has no ad info,
                    // or when both ads are null.
                    return;
                }
            } else if (curAd instanceof UnionInteractionAd || listedAd instanceof UnionInteractionAd) {
                if (curAd != null && ((UnionInteractionAd) curAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=" + (Double.parseDouble(((UnionInteractionAd) curAd).getAdInfo().getEcpmValue()) * 100), true);
                    int floorPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) curAd).getAdInfo().getSlotId());
                    // The interstitial price is truncated to an int after scaling. For example, an
                    // ecpm of "7.5" gives 750, and "1" falls back to the slot floor times 100.
                    int cpmPrice = (int) (Double.parseDouble("1".equals(((UnionInteractionAd) curAd).getAdInfo().getEcpmValue()) ? (floorPrice + "") : ((UnionInteractionAd) curAd).getAdInfo().getEcpmValue()) * 100);
                    ((UnionInteractionAd) listedAd).getUnifiedInterstitialAD().sendLossNotification(cpmPrice, lossReason, !"gdt".equals(((UnionInteractionAd) curAd).getAdInfo().getSource()) ? "2" : "1");
                    tmpInfo = ((UnionInteractionAd) curAd).getAdInfo();
                } else if (curAd == null && listedAd != null) {
                    double cpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + cpmPrice, true);
                    ((UnionInteractionAd) listedAd).getUnifiedInterstitialAD().sendLossNotification((int) (cpmPrice * 100), lossReason, "");
                } else {
                    return;
                }
            } else if (curAd instanceof UnionSplashAd || listedAd instanceof UnionSplashAd) {
                // The splash loss uses the winner's raw ecpm times 100, with no floor substitution
                // and no report override. adnId is 1 only when the winner is GDT and its ecpm is
                // strictly higher than the listed ad's. A tie gives 2. With no winner the slot's
                // average cpm times 100 is sent.
                Map<String, Object> lossInfo = new HashMap<>();
                double tmpCpm = curAd != null ? (Double.parseDouble(((UnionSplashAd) curAd).getAdInfo().getEcpmValue()) * 100) : AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                lossInfo.put("lossReason", lossReason);
                lossInfo.put("adnId",
                        curAd != null && "gdt".equals(((UnionSplashAd) curAd).getAdInfo().getSource()) &&
                                Double.parseDouble(((UnionSplashAd) curAd).getAdInfo().getEcpmValue()) > Double.parseDouble(((UnionSplashAd) listedAd).getAdInfo().getEcpmValue()) ? 1 : 2);
                lossInfo.put("winPrice", tmpCpm);
                BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=" + tmpCpm, true);
                ((UnionSplashAd) listedAd).getSplashAD().sendLossNotification(lossInfo);
                // With no winner the comparison report gets a null record, as it also does in the
                // no-winner reward and interstitial branches.
                tmpInfo = curAd != null ? ((UnionSplashAd) curAd).getAdInfo() : null;
            } else {
                return;
            }
            // Tagged third_bidding_loss. It is reached by every branch that sent a loss
            // notification.
            AdEventReporter2.reportBiddingCompare("gdt", slotId, tmpInfo, listedAd, "third_bidding_loss");
        } catch (Exception e) {
            // Failures are logged and reported as third-bidding errors and never reach the caller.
            BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=" + e.getMessage());
            AdEventReporter2.reportThirdBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Set only after GDTAdSdk.init returns without throwing. A failed init leaves it false, so a
     * later call tries again.
     */
    private static boolean sdkInitialized = false;

    /**
     * Initializes the GDT SDK at most once per process. An empty or null appId does nothing and
     * sends no init report.
     */
    public static void initGdtSdk(Context context, String appId, boolean debug) {
        if (!TextUtils.isEmpty(appId) && !sdkInitialized) {
            try {
                GDTAdSdk.init(context, appId);
                sdkInitialized = true;
                // The init report uses 1 for success. Failure is reported with 0 and the exception
                // message, or an empty string when the message is null.
                AdEventReporter2.reportInit("gdt", 1, "");
                BLogger.d("UAD_LOG", "广点通SDK初始化成功", true);
            } catch (Exception e) {
                AdEventReporter2.reportInit("gdt", 0, e.getMessage() != null ? e.getMessage() : "");
                BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a splash ad that loadSplashAd fetched without showing. A null ad is ignored and
     * nothing is reported.
     */
    public static void showSplashAd(ViewGroup mContainer, SplashAD splashADZoomOut) {
        if (splashADZoomOut != null) {
            splashADZoomOut.showAd(mContainer);
        }
    }

    /**
     * One timestamp shared by the full-screen, interstitial and reward flows. Their open or show
     * callbacks set it, and their close callbacks subtract it to report the exposure duration.
     */
    private static long lastShowTime = 0;

    /**
     * Bound to the main looper so the delayed interstitial retry runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loads one banner into a UnifiedBannerView created on the current activity. On success the
     * caller's listener receives a one-element list; on failure the error goes to the fallback or
     * to the listener.
     */
    public static void loadBannerAd(final UnionAdSlot adSlot, final UnionBannerAd.UnionBannerAdListener bannerAdListener, final AdFallback adFallback, final String origin, final boolean isBuffItem) {
        if (adSlot == null) {
            if (bannerAdListener != null) {
                // A null slot is answered with error 60001. The report uses slot id 0, because the
                // ternary below can only take its null side here.
                bannerAdListener.onError(60001, "请求GDT banner广告错误");
            }
            AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT banner广告错误 60001", true);
            return;
        }

        BLogger.d("UAD_LOG", "请求GDT模板 banner广告 adCount = " + adSlot.getAdCount() + " unitId=" + adSlot.getUnitId());
        AdEventReporter2.reportRealSlot(adSlot, "gdt");
        // The listener is created inside the view's constructor call, so it cannot refer to
        // unifiedBannerView. It reads the view back from bannerViews instead.
        final UnifiedBannerView unifiedBannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new UnifiedBannerADListener() {
            // Set in onADReceive and read by the exposure and click reports, which get null if
            // they fire before a receive.
            private AdRecord adRecord;

            @Override
            public void onNoAD(AdError e) {
                BLogger.d("UAD_LOG", "请求GDT模板 banner广告失败" + " msg = " + e.getErrorMsg() + "  code =" + e.getErrorCode() + " hashCode:" + this.hashCode());
                // While a fallback exists and still has sources, the failure goes to it under
                // "gdt" and the caller is not told. Only with no fallback, or an exhausted one,
                // does onError reach the caller. The 60007 error report is sent in both cases.
                if (adFallback != null && !adFallback.isExhausted()) {
                    adFallback.onAdFailed("gdt");
                } else {
                    if (bannerAdListener != null) {
                        bannerAdListener.onError(e.getErrorCode(), e.getErrorMsg());
                    }
                }
                AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, e.getErrorCode() + ":" + e.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT模板 banner广告失败 " + e.getErrorCode() + " : " + e.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                adRecord = AdRecord.getInstanceGDT(adSlot.getSlotId(), adSlot.getUnitId(), bannerViews.get(adSlot.getUnitId()));
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                adRecord.setSource("gdt");
                adRecord.setCpm(adSlot.getCpm());
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setValidTime(adSlot.getValid_time());
                // createdAt briefly holds the load latency for the fill report and is reset to 0
                // right after it. For example, a fetch started at 1000 and received at 1450
                // reports 450.
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adRecord.setTemplateType(adSlot.getReq_count());
                adRecord.setLayoutType(adSlot.getRty_cn());
                adRecord.setFlagD(adSlot.isIs_force());
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0);
                // The show report is skipped for buff items, but the fill report above is always
                // sent.
                if (!isBuffItem) {
                    AdEventReporter2.reportShow(adRecord);
                }
                if (bannerAdListener != null) {
                    // The banner ad wraps the view registered for this unit id, which is the view
                    // from the latest load on that unit.
                    UnionBannerAd unionBannerAd = new BannerAdImpl(bannerViews.get(adSlot.getUnitId()), adRecord, adSlot);
                    unionBannerAd.setAdInfo(adRecord);
                    List<UnionBannerAd> ads = new ArrayList<>();
                    ads.add(unionBannerAd);
                    bannerAdListener.onLoad(ads);
                }
                BLogger.d("UAD_LOG", "请求GDT banner广告成功：" + bannerViews.get(adSlot.getUnitId()).getClass().hashCode());
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADExposure() {
                AdEventReporter2.reportImpress(adRecord);
                // Each exposure both reports an impression and starts preloading the banner
                // waterfall for the same slot.
                WaterfallAdManager.getInstance().preloadBannerWf(adSlot);
            }

            @Override
            public void onADClicked() {
                AdEventReporter2.reportClick(adRecord);
            }

            @Override
            public void onADLeftApplication() {
            }
        });
        // Registered before loadAD so that onADReceive can find the view by unit id.
        bannerViews.put(adSlot.getUnitId(), unifiedBannerView);
        unifiedBannerView.setRefresh(0);
        unifiedBannerView.loadAD();
    }

    /**
     * Loads self-rendered native feed ads, asking for adSlot.getAdCount() items. Each returned
     * item becomes a UnionFeedAdImpl with its own record and fill report. The whole list then goes
     * to the listener in one onLoad call.
     */
    public static void loadInfoFlowAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final AdFallback adFallback, final String origin) {
        if (adSlot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(60001, "请求GDT信息流广告错误");
            }
            AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }

        BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + adSlot.getAdCount());
        if (adSlot.getExpressViewWidth() != 0) {
            // The width getter is called when the width is non-zero but its result is not used.
            // The record below reads the width again.
            adSlot.getExpressViewWidth();
        }
        AdEventReporter2.reportRealSlot(adSlot, "gdt");

        nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty or null result goes straight to the caller as error -1 without trying
                // the fallback, and is reported as 60008.
                if (list == null || list.size() == 0) {
                    if (feedAdListener != null) {
                        feedAdListener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    AdEventReporter2.reportAdErrorBySlotId(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + list.size());
                List<UnionFeedAd> adBeanList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdRecord info = AdRecord.getInstanceGDT(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    info.setOrigin(origin);
                    info.setAppInfo(adSlot.getAppInfo());
                    info.setWebInfo(adSlot.getWebInfo());
                    info.setTagId(adSlot.getTemplate());
                    // The express view width and height are stored in the record's scale and rate
                    // fields.
                    info.setScale(adSlot.getExpressViewWidth());
                    info.setRate(adSlot.getExpressViewHeight());
                    UnionFeedAdImpl feedAd = new UnionFeedAdImpl(list.get(i), info);
                    // With no listener the records are still built and fill reports still sent,
                    // but nothing is collected or delivered.
                    if (feedAdListener != null) {
                        adBeanList.add(feedAd);
                    }
                    AdEventReporter2.reportFill(info);
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + feedAd.toString());
                }
                if (feedAdListener != null) {
                    feedAdListener.onLoad(adBeanList);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adFallback != null && !adFallback.isExhausted()) {
                    adFallback.onAdFailed("gdt");
                } else {
                    if (feedAdListener != null) {
                        feedAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        nativeAd.loadData(adSlot.getAdCount());
    }


    /**
     * Loads template (express) feed ads. The request asks for a single ad, and that ad's exposure,
     * click and close callbacks are routed through the listener fields below.
     */
    public static void loadTemplateInfoFlowAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final AdFallback adFallback, final String origin, final boolean isBuffItem) {
        if (adSlot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(60001, "请求GDT信息流广告错误");
            }
            AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT模板信息流广告 adCount = " + adSlot.getAdCount());
        // A slot width of 0 falls back to 300. For example, width 0 with AdConstant.isAdFullWidth
        // off requests an ADSize width of 300.
        float viewWidth = 300, expressWidth = adSlot.getExpressViewWidth();
        if (expressWidth == 0) {
            expressWidth = viewWidth;
        }
        AdEventReporter2.reportRealSlot(adSlot, "gdt");
        // The global AdConstant flags override the slot: full width replaces the numeric width and
        // auto height replaces the slot height. Otherwise both are truncated to int.
        int imgWidth = AdConstant.isAdFullWidth ? ADSize.FULL_WIDTH : (int) expressWidth;
        int imgHeight = AdConstant.isAdAutoHeight ? ADSize.AUTO_HEIGHT : (int) adSlot.getExpressViewHeight();
        ADSize adSize = new ADSize(imgWidth, imgHeight);
        NativeExpressAD mAdManager = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSize, adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // Shared by all callbacks of this request. onADLoaded and onRenderSuccess overwrite
            // adRecord, and the impression and click reports use whichever record was set last.
            private AdRecord adRecord;
            // Holds the last ad built in onADLoaded. The exposure, click and close callbacks
            // forward to its interaction listener and dislike callback.
            private UnionFeedAd feedAd;//最后一个广告
            // Makes the download-start report and install registration happen at most once for
            // this listener, however many clicks arrive.
            private boolean clickReported;

            @Override
            public void onNoAD(AdError e) {
                BLogger.d("UAD_LOG", "请求GDT模板信息流广告失败 msg = " + e.getErrorMsg() + "  code =" + e.getErrorCode());
                if (adFallback != null && !adFallback.isExhausted()) {
                    adFallback.onAdFailed("gdt");
                } else {
                    if (feedAdListener != null) {
                        feedAdListener.onError(e.getErrorCode(), e.getErrorMsg());
                    }
                }
                // For template feeds the 60007 error report is skipped for buff items. Fallback
                // handling is the same as in the other loaders.
                if (!isBuffItem) {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, e.getErrorCode() + ":" + e.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT模板信息流广告失败 " + e.getErrorCode() + " : " + e.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Unlike loadInfoFlowAd, an empty result here goes through the fallback before
                // falling back to error -1. The 60008 report is sent either way.
                if (list == null || list.size() == 0) {
                    if (adFallback != null && !adFallback.isExhausted()) {
                        adFallback.onAdFailed("gdt");
                    } else {
                        if (feedAdListener != null) {
                            feedAdListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                        }
                    }
                    AdEventReporter2.reportAdErrorBySlotId(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + list.size());
                List<UnionFeedAd> adBeanList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    adRecord = AdRecord.getInstanceGDT(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adRecord.setOrigin(origin);
                    adRecord.setAppInfo(adSlot.getAppInfo());
                    adRecord.setWebInfo(adSlot.getWebInfo());
                    adRecord.setTagId(adSlot.getTemplate());
                    adRecord.setScale(adSlot.getExpressViewWidth());
                    adRecord.setRate(adSlot.getExpressViewHeight());
                    adRecord.setCpm(adSlot.getCpm());
                    adRecord.setEcpmRank(adSlot.getWf_switch());
                    adRecord.setWfSort(adSlot.getWf_sort());
                    adRecord.setValidTime(adSlot.getValid_time());
                    feedAd = new UnionFeedAdImpl(list.get(i), adRecord);
                    if (feedAdListener != null) {
                        adBeanList.add(feedAd);
                    }
                    AdEventReporter2.reportFill(adRecord);
                    BLogger.d("UAD_LOG", "请求GDT模板信息流广告成功 " + feedAd.toString());
                }
                if (feedAdListener != null) {
                    feedAdListener.onLoad(adBeanList);
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告onRenderSuccess");
                // Rebuilds adRecord for the rendered view without sending a fill report. Later
                // impression and click reports use this new record, while feedAd keeps the record
                // built in onADLoaded.
                adRecord = AdRecord.getInstanceGDT(adSlot.getSlotId(), adSlot.getUnitId(), nativeExpressADView);
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                adRecord.setTagId(adSlot.getTemplate());
                adRecord.setScale(adSlot.getExpressViewWidth());
                adRecord.setRate(adSlot.getExpressViewHeight());
                adRecord.setCpm(adSlot.getCpm());
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setValidTime(adSlot.getValid_time());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告展示");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdShow(nativeExpressADView);
                }
                // The source is set only at exposure. The show and impression reports below still
                // run with a null adRecord if no record was ever built.
                if (adRecord != null) {
                    adRecord.setSource("gdt");
                }
                if (!isBuffItem) {
                    AdEventReporter2.reportShow(adRecord);
                }
                // The impression is reported for buff items too; only the show report depends on
                // isBuffItem. A feed waterfall preload for the slot follows each exposure.
                AdEventReporter2.reportImpress(adRecord);
                WaterfallAdManager.getInstance().preloadFeedWf(adSlot);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告点击");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdClick(nativeExpressADView);
                }
                AdEventReporter2.reportClick(adRecord);
                // For app ads, the first click also reports a download start and registers the
                // record under its package name so that reportInstall can match a later install.
                if (adRecord != null && adRecord.isApp() && !clickReported) {
                    AdEventReporter2.reportDownloadStart(adRecord);
                    putInstallListener(adRecord.getPackageName(), adRecord);
                    clickReported = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告onADClosed");
                if (feedAd != null && feedAd.getDislikeCallback() != null) {
                    // A close is forwarded to the dislike callback as a selection with index 1, an
                    // empty value and true.
                    feedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        });

        mAdManager.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        // Asks GDT for one ad, after setting muted autoplay for its videos.
        mAdManager.loadAD(1);
    }

    /**
     * Loads a GDT full-screen interstitial used as a video ad. The wrapper is created empty and
     * given the ad before loading, so that every callback can read the GDT ad and the record
     * through it.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener, final AdFallback adFallback, final String origin, final boolean isBuffItem) {
        if (adSlot == null) {
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if (isBuffItem) {
                AdEventReporter2.reportAdErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001", true);
            return;
        }

        // Full-screen and reward loads record the slot through cacheSlot with the buff flag, where
        // the other loaders call reportRealSlot.
        AdEventReporter2.cacheSlot(adSlot, "gdt", isBuffItem);
        final FullScreenVideoAdWrapper fullScreenVideoAdWrapper = new FullScreenVideoAdWrapper(null, "gdt");
        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new UnifiedInterstitialADListener() {
            // timer and downTime measure whole seconds while the ad is open. onADClosed compares
            // that count with the video duration to decide the reward.
            private CountDownTimer timer;
            private long downTime;
            private boolean clickReported;

            @Override
            public void onADReceive() {
                // The record is built from the GDT ad already stored on the wrapper; the true flag
                // is passed through to getInstanceGDT.
                AdRecord adRecord = AdRecord.getInstanceGDT(adSlot.getSlotId(), adSlot.getUnitId(), fullScreenVideoAdWrapper.getGdtAd(), true);
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                adRecord.setCpm(adSlot.getCpm());
                adRecord.setValidTime(adSlot.getValid_time());
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setWfSort(adSlot.getWf_sort());
                // The price is set to the fixed string "1" for this format.
                adRecord.setPrice("1");
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adRecord.setTemplateType(adSlot.getReq_count());
                adRecord.setLayoutType(adSlot.getRty_cn());
                adRecord.setFlagD(adSlot.isIs_force());
                fullScreenVideoAdWrapper.setAdInfo(adRecord);
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0);

                if (!isBuffItem) {
                    AdEventReporter2.reportShow(adRecord);
                }

                if (fullScreenVideoAdListener != null) {
                    fullScreenVideoAdListener.onLoad(fullScreenVideoAdWrapper);
                }
                BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功", !isBuffItem);
                // A successful load clears the fallback, which the failure paths would otherwise
                // keep using.
                if (adFallback != null) {
                    adFallback.clear();
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError e) {
                // All failure handling sits in a try block that ignores exceptions, so errors in
                // reporting or in the listener cannot escape the SDK callback.
                try {
                    BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + e.getErrorCode() + " : " + e.getErrorMsg() + " isBuff:" + isBuffItem, !isBuffItem);
                    if (isBuffItem) {
                        AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, e.getErrorCode() + ":" + e.getErrorMsg());
                    } else {
                        AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, e.getErrorCode() + ":" + e.getErrorMsg());
                    }
                    if (adFallback != null && !adFallback.isExhausted()) {
                        adFallback.onAdFailed("gdt");
                    } else {
                        if (fullScreenVideoAdListener != null) {
                            fullScreenVideoAdListener.onError(e.getErrorCode(), e.getErrorMsg());
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onADOpened() {
                lastShowTime = System.currentTimeMillis();
                if (fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onAdShow();
                }
                // Cancelling any earlier timer stops a second open from running two counters at
                // once. downTime keeps its value until onADClosed resets it.
                if (timer != null) {
                    timer.cancel();
                }
                // A countdown with an Integer.MAX_VALUE total and a 1000 ms interval works as an
                // open-ended ticker. Each tick adds one to downTime until close cancels it.
                timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        downTime = downTime + 1;
                        BLogger.d("UAD_LOG", "downTime=" + downTime);
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                timer.start();
            }

            @Override
            public void onADExposure() {
                AdEventReporter2.reportImpress(fullScreenVideoAdWrapper.getAdInfo());
                // Keyboard status checking starts at exposure and stops in onADClosed.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (fullScreenVideoAdWrapper.getAdInfo() != null) {
                    AdBridge.init(fullScreenVideoAdWrapper.getAdInfo().getPackageName());
                }
            }

            @Override
            public void onADClicked() {
                if (fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter2.reportClick(fullScreenVideoAdWrapper.getAdInfo());
                // The download-start report and install registration happen only on the first
                // click of an app ad.
                if (fullScreenVideoAdWrapper.getAdInfo() != null && fullScreenVideoAdWrapper.getAdInfo().isApp() && !clickReported) {
                    AdEventReporter2.reportDownloadStart(fullScreenVideoAdWrapper.getAdInfo());
                    putInstallListener(fullScreenVideoAdWrapper.getAdInfo().getPackageName(), fullScreenVideoAdWrapper.getAdInfo());
                    clickReported = true;
                }

            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                try {
                    if (fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                        fullScreenVideoAdWrapper.getAdInteractionListener().onVideoComplete();
                        boolean isReward = false;
                        if (fullScreenVideoAdWrapper.getAdInfo() != null) {
                            // The reward is granted when the counted seconds reach the video
                            // duration converted from milliseconds, or 30 seconds when the
                            // duration is not positive. For example, 15000 needs 15 ticks and 0
                            // needs 30. With no ad info the reward is always granted.
                            isReward = downTime >= (fullScreenVideoAdWrapper.getAdInfo().getVideoDuration() > 0 ? fullScreenVideoAdWrapper.getAdInfo().getVideoDuration() / 1000.0 : 30.0);
                        } else {
                            isReward = true;
                        }
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        // The listener receives onVideoComplete, then the reward verdict with
                        // amount 0 and an empty name, then onAdClose, in that order.
                        fullScreenVideoAdWrapper.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenVideoAdWrapper.getAdInteractionListener().onAdClose();
                    }
                    // The counter is reset only here, so downTime carries over if the ad opens
                    // again without closing.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        downTime = 0;
                    }
                    AdEventReporter2.reportComplete(fullScreenVideoAdWrapper.getAdInfo());
                    // Exposure time is now minus lastShowTime, which any other flow that shows an
                    // ad may also set.
                    AdEventReporter2.reportExposure(fullScreenVideoAdWrapper.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    AdEventReporter2.reportClose(fullScreenVideoAdWrapper.getAdInfo());
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // The slot to preload is the ad's own slot id unless that id equals the
                    // bidding or other-ad slot and the expire time is positive; then the expire
                    // time is added instead. For example, slot 5 with bidding slot 5 and expire
                    // time 9 adds 9, while slot 5 with bidding 7 and other 8 adds 5.
                    slotIds.add(biddingSlotId != fullScreenVideoAdWrapper.getAdInfo().getSlotId() && otherSlotId != fullScreenVideoAdWrapper.getAdInfo().getSlotId() || fullScreenVideoAdWrapper.getAdInfo().getExpireTime() <= 0 ? fullScreenVideoAdWrapper.getAdInfo().getSlotId() : fullScreenVideoAdWrapper.getAdInfo().getExpireTime());
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, slotIds, true);
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception ignore) {

                }
            }
        });
        // Stored on the wrapper before loadFullScreenAD, because onADReceive reads the ad back
        // through fullScreenVideoAdWrapper.getGdtAd().
        fullScreenVideoAdWrapper.setGdtAd(iad);
        iad.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        iad.loadFullScreenAD();
    }

    /**
     * Loads a GDT unified interstitial. Unlike the full-screen path, the record is built and the
     * caller told only in onRenderSuccess; onADReceive does nothing.
     */
    public static void loadInterstitialAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener interactionAdListener, final AdFallback adFallback, final String origin, final boolean isBuffItem) {
        if (adSlot == null) {
            if (interactionAdListener != null) {
                interactionAdListener.onError(60001, "请求GDT插屏1.0广告错误");
            }
            if (isBuffItem) {
                AdEventReporter2.reportAdErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 60001");
            return;
        }

        AdEventReporter2.reportRealSlot(adSlot, "gdt");
        final UnionInteractionAd interactionAd = new InteractionAdImpl(null, "gdt");
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new UnifiedInterstitialADListener() {
            private boolean clickReported;
            boolean rendered = false;

            @Override
            public void onADReceive() {
            }

            @Override
            public void onRenderSuccess() {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);
                // The interstitial comes from the wrapper, set before loadAD, and the false flag
                // is passed to getInstanceGDT.
                AdRecord adRecord = AdRecord.getInstanceGDT(adSlot.getSlotId(), adSlot.getUnitId(), interactionAd.getUnifiedInterstitialAD(), false);
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                // templateId stores the slot's screen type. showInterstitialAdWithRetry reads it
                // to choose between show() and showAsPopupWindow().
                adRecord.setTemplateId(adSlot.getScreenType());
                adRecord.setTagId(adSlot.getTemplate());
                adRecord.setScale(adSlot.getExpressViewWidth());
                adRecord.setRate(adSlot.getExpressViewHeight());
                try {
                    String cpm;
                    // With wf_switch "2" the price comes from GDT: proType keeps the raw ecpm and
                    // cpm is ecpm divided by 100 to two decimals, with a comma changed to a dot.
                    // For example, 1234 gives "12.34". Otherwise the slot's configured cpm is
                    // used.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adRecord.setProType(interactionAd.getUnifiedInterstitialAD().getECPM());
                        adRecord.setEcpmLevel(interactionAd.getUnifiedInterstitialAD().getECPMLevel());
                        cpm = String.format("%.2f", interactionAd.getUnifiedInterstitialAD().getECPM() / 100f).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adRecord.setCpm(cpm);
                } catch (Exception e) {
                }
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setValidTime(adSlot.getValid_time());
                adRecord.setLayoutType(adSlot.getRty_cn());
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());

                interactionAd.setAdInfo(adRecord);
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0);
                if (!isBuffItem) {
                    AdEventReporter2.reportShow(adRecord);
                }
                if (interactionAdListener != null) {
                    List<UnionInteractionAd> unionInteractionAds = new ArrayList<>();
                    unionInteractionAds.add(interactionAd);
                    interactionAdListener.onLoad(unionInteractionAds);
                }
                BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
            }

            @Override
            public void onRenderFail() {
                if (interactionAd.getInteractionListener() != null) {
                    // A render failure is only forwarded to the interaction listener with a null
                    // view, an empty message and code 0. No error report or fallback follows.
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError e) {
                try {
                    BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 " + e.getErrorCode() + " : "
                            + e.getErrorMsg() + " isBuff:" + isBuffItem + " unitId=" + adSlot.getUnitId());
                    if (isBuffItem) {
                        AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, e.getErrorCode() + ":" + e.getErrorMsg());
                    } else {
                        AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, e.getErrorCode() + ":" + e.getErrorMsg());
                    }
                    if (adFallback != null && !adFallback.isExhausted()) {
                        adFallback.onAdFailed("gdt");
                    } else {
                        if (interactionAdListener != null) {
                            interactionAdListener.onError(e.getErrorCode(), e.getErrorMsg());
                        }
                    }
                } catch (Exception e2) {
                }
            }

            @Override
            public void onADOpened() {
                // Opening the interstitial updates the shared lastShowTime that its close callback
                // uses for the exposure duration.
                lastShowTime = System.currentTimeMillis();
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADExposure() {
                AdEventReporter2.reportImpress(interactionAd.getAdInfo());
            }

            @Override
            public void onADClicked() {
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter2.reportClick(interactionAd.getAdInfo());
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().isApp() && !clickReported) {
                    AdEventReporter2.reportDownloadStart(interactionAd.getAdInfo());
                    putInstallListener(interactionAd.getAdInfo().getPackageName(), interactionAd.getAdInfo());
                    clickReported = true;
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                try {
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    AdEventReporter2.reportExposure(interactionAd.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    AdEventReporter2.reportClose(interactionAd.getAdInfo());
                    // After close, the interaction waterfall is preloaded for the same slot.
                    // Exceptions anywhere in the close handling are ignored.
                    WaterfallAdManager.getInstance().preloadInteractionAdWf(adSlot);
                } catch (Exception ignore) {
                }
            }

        });
        // Must run before loadAD, because onRenderSuccess reads the GDT object back from
        // interactionAd.
        interactionAd.setUnifiedInterstitialAD(unifiedInterstitialAD);
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        unifiedInterstitialAD.loadAD();
    }


    /**
     * Loads a GDT reward video. The callback's wrapper carries the GDT ad and the record. Load,
     * show, reward, complete and close events are forwarded to the wrapper's interaction listener
     * and reported along the way.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener, final AdFallback adFallback, final String origin, final boolean isBuffItem) {
        if (adSlot == null) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(60001, "请求GDT激励视频广告错误");
            }
            if (isBuffItem) {
                AdEventReporter2.reportAdErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0, "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001", true);
            return;
        }
        // A buff request for a unit that CacheChecker already has cached stops here. The fallback
        // is cleared and neither listener nor reports are called.
        if (isBuffItem && CacheChecker.hasCachedForPlacement(adSlot.getUnitId())) {
            if (adFallback != null) {
                adFallback.clear();
            }
            return;
        }
        AdEventReporter2.cacheSlot(adSlot, "gdt", isBuffItem);
        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + adSlot.getUnitId(), !isBuffItem);
        // wrapper and clickReported are not declared in this class body, so they come from
        // RewardVideoCallback.
        RewardVideoCallback videoCallback = new RewardVideoCallback() {

            @Override
            public void onADLoad() {
                AdRecord adRecord = AdRecord.getInstanceGDT(adSlot.getSlotId(), adSlot.getUnitId(), wrapper.getGdtAd());
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                try {
                    String cpm;
                    if ("2".equals(adSlot.getWf_switch())) {
                        // With wf_switch "2" the cpm comes from GDT's ecpm divided by 100,
                        // formatted as in the interstitial path. Otherwise the slot's cpm is used,
                        // and read errors are ignored.
                        adRecord.setProType(wrapper.getGdtAd().getECPM());
                        adRecord.setEcpmLevel(wrapper.getGdtAd().getECPMLevel());
                        cpm = String.format("%.2f", wrapper.getGdtAd().getECPM() / 100f).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adRecord.setCpm(cpm);
                } catch (Exception e) {
                }
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setValidTime(adSlot.getValid_time());
                // The load latency goes into createdAt only for the fill report, then is cleared.
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adRecord.setTemplateType(adSlot.getReq_count());
                adRecord.setLayoutType(adSlot.getRty_cn());
                adRecord.setFlagD(adSlot.isIs_force());
                wrapper.setAdInfo(adRecord);
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0);
                if (!isBuffItem) {
                    AdEventReporter2.reportShow(adRecord);
                }
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onLoad(wrapper);
                }
                BLogger.d("UAD_LOG", "请求GDT激励视频广告成功", !isBuffItem);
                if (adFallback != null) {
                    adFallback.clear();
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                //广告展示
                lastShowTime = System.currentTimeMillis();
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExpose() {
                //广告展示
                if (wrapper.getAdInfo() != null) {
                    // At exposure the wrapper's cache time is stored as the record's ecpm score,
                    // before the impression is reported.
                    wrapper.getAdInfo().setEcpmScore(wrapper.getCacheTime());
                }
                AdEventReporter2.reportImpress(wrapper.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (wrapper.getAdInfo() != null) {
                    AdBridge.init(wrapper.getAdInfo().getPackageName());
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (wrapper.getAdInteractionListener() != null) {
                    // Every GDT reward callback is forwarded as verified with amount 0, and then
                    // reported.
                    wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                AdEventReporter2.reportReward(wrapper.getAdInfo());
            }

            @Override
            public void onADClick() {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter2.reportClick(wrapper.getAdInfo());
                // The first click on an app ad also reports a download start and queues the
                // install listener.
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp() && !clickReported) {
                    AdEventReporter2.reportDownloadStart(wrapper.getAdInfo());
                    putInstallListener(wrapper.getAdInfo().getPackageName(), wrapper.getAdInfo());
                    clickReported = true;
                }
            }

            @Override
            public void onVideoComplete() {
                //视频播放完成
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoComplete();
                }
                AdEventReporter2.reportComplete(wrapper.getAdInfo());
            }

            @Override
            public void onADClose() {
                try {
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdClose();
                    }
                    AdEventReporter2.reportClose(wrapper.getAdInfo());
                    AdEventReporter2.reportExposure(wrapper.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // The preload slot follows the full-screen rule, with the highest slot id
                    // added to the slots checked. The expire time replaces the own slot id only
                    // when it is positive and the own id matches one of those three.
                    slotIds.add(biddingSlotId != wrapper.getAdInfo().getSlotId()
                            && highestSlotId != wrapper.getAdInfo().getSlotId()
                            && otherSlotId != wrapper.getAdInfo().getSlotId()
                            || wrapper.getAdInfo().getExpireTime() <= 0 ? wrapper.getAdInfo().getSlotId() : wrapper.getAdInfo().getExpireTime());
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, slotIds, true);
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onError(AdError adError) {
                // The buff flag only controls whether the log line is emitted here; the error
                // report is the same either way.
                BLogger.e("UAD_LOG", "请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + adSlot.getUnitId(), !isBuffItem);
                if (isBuffItem) {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                } else {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                if (adFallback != null && !adFallback.isExhausted()) {
                    adFallback.onAdFailed("gdt");
                } else {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
            }
        };
        // Created with the callback, then stored on the callback's wrapper before loadAD, so that
        // onADLoad can read it through wrapper.getGdtAd().
        RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), videoCallback);
        videoCallback.getWrapper().setGdtAd(rewardVideoAD);
        rewardVideoAD.loadAD();
    }

    /**
     * Fetches a splash ad without showing it; showSplashAd displays it later. fetchdelay is cast
     * to int and passed as the fetch timeout, for example 3000 for 3000L.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashAdListener, final AdFallback adFallback, final String origin, final long fetchdelay, final boolean isBuffItem) {
        if (adSlot == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(60001, "请求GDT开屏广告错误");
            }
            // A null slot reports error 60001 under slot id 0 and tells the listener.
            AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001", true);
            return;
        }
        AdEventReporter2.reportRealSlot(adSlot, "gdt");
        BLogger.d("UAD_LOG", "请求GDT开屏广告" + " unitId=" + adSlot.getUnitId() + " timeout=" + fetchdelay);
        final UnionSplashAd splashAd = new UnionSplashAdImpl(null, "gdt");
        SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new SplashADZoomOutListener() {
            private long createTime = System.currentTimeMillis();
            private boolean clickReported;

            @Override
            public void onZoomOut() {
                BLogger.d("UAD_LOG", "onZoomOut");
                if (splashAdListener != null) {
                    splashAdListener.onZoomOut();
                }
            }

            @Override
            public void onADDismissed() {
                // A dismissal is reported as a skip and forwarded as onAdSkip.
                AdEventReporter2.reportSkip(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (isBuffItem) {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                } else {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                if (adFallback != null && !adFallback.isExhausted()) {
                    adFallback.onAdFailed("gdt");
                } else {
                    if (splashAdListener != null) {
                        // The message passed to the listener is prefixed with the same Chinese
                        // text as the log line.
                        splashAdListener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                    }
                }
            }

            @Override
            public void onADPresent() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADClicked() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter2.reportClick(splashAd.getAdInfo());
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp() && !clickReported) {
                    AdEventReporter2.reportDownloadStart(splashAd.getAdInfo());
                    putInstallListener(splashAd.getAdInfo().getPackageName(), splashAd.getAdInfo());
                    clickReported = true;
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
                AdEventReporter2.reportImpress(splashAd.getAdInfo());
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // Reads the SplashAD back through splashAd, which setSplashAd filled before
                // fetchAdOnly started the request.
                AdRecord adRecord = AdRecord.getInstanceGDT(adSlot.getSlotId(), adSlot.getUnitId(), splashAd.getSplashAD());
                adRecord.setOrigin(origin);
                try {
                    String cpm;
                    // With wf_switch "2" the GDT ecpm sets proType and the level, and the cpm
                    // becomes ecpm divided by 100 to two decimals. Otherwise the slot's cpm is
                    // used.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adRecord.setProType(splashAd.getSplashAD().getECPM());
                        adRecord.setEcpmLevel(splashAd.getSplashAD().getECPMLevel());
                        cpm = String.format("%.2f", splashAd.getSplashAD().getECPM() / 100f).replace(",", ".");
                    } else {
                        cpm = adSlot.getCpm();
                    }
                    adRecord.setCpm(cpm);
                } catch (Exception e) {
                }

                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                adRecord.setUnitId(adSlot.getUnitId());
                adRecord.setValidTime(adSlot.getValid_time());
                // Load latency is kept in createdAt only for the fill report below. No show report
                // is sent from this loader.
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                splashAd.setAdInfo(adRecord);
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0);
                if (splashAdListener != null) {
                    splashAdListener.onLoad(splashAd);
                }
                // The log wording depends on whether the record's ecpm rank is "2".
                BLogger.d("UAD_LOG", ("2".equals(adRecord.getEcpmRank()) ? "请求GDT bidding开屏广告成功 cpm=" : "请求GDT开屏广告成功 cpm=") + adRecord.getEcpmValue());
            }

            @Override
            public boolean isSupportZoomOut() {
                // Zoom-out support is left to the caller's listener and is false when there is
                // none.
                if (splashAdListener != null) {
                    return splashAdListener.isSupportZoomOut();
                }
                return false;
            }

            @Override
            public void onZoomOutPlayFinish() {
            }
        },  (int) fetchdelay);
        // Linking the GDT object before fetchAdOnly lets onADLoaded build the record from it.
        splashAd.setSplashAd(splashAD);
        splashAD.fetchAdOnly();
    }

    /**
     * Loads native ads as draw videos. Note that the fallback comes before the listener in this
     * method's parameter list, unlike the other loaders. Each item becomes a UnionDrawVideoAdImpl
     * carrying the slot's scene and the slot itself.
     */
    public static void loadDrawVideoAd(final UnionAdSlot adSlot, final AdFallback adFallback, final UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener, final String origin, final boolean isBuffItem) {
        if (adSlot == null) {
            if (drawVideoAdListener != null) {
                drawVideoAdListener.onError(60001, "请求GDT draw广告错误");
            }
            AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT draw广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + adSlot.getAdCount());
        AdEventReporter2.reportRealSlot(adSlot, "gdt");
        nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.size() == 0) {
                    if (adFallback != null && !adFallback.isExhausted()) {
                        adFallback.onAdFailed("gdt");
                    } else {
                        if (drawVideoAdListener != null) {
                            drawVideoAdListener.onError(-1, "请求GDT draw广告无返回数据");
                        }
                    }
                    if (!isBuffItem) {
                        AdEventReporter2.reportAdErrorBySlotId(adSlot.getSlotId(), "gdt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + list.size());
                List<UnionDrawVideoAd> adBeanList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Draw records come from getInstanceGDTDraw with the flag true instead of
                    // getInstanceGDT.
                    AdRecord adRecord = AdRecord.getInstanceGDTDraw(adSlot.getSlotId(), adSlot.getUnitId(), true, list.get(i));
                    adRecord.setOrigin(origin);
                    adRecord.setAppInfo(adSlot.getAppInfo());
                    adRecord.setWebInfo(adSlot.getWebInfo());
                    adRecord.setScale(adSlot.getExpressViewWidth());
                    adRecord.setRate(adSlot.getExpressViewHeight());
                    adRecord.setTemplateId(adSlot.getScreenType());
                    adRecord.setTagId(adSlot.getTemplate());
                    adRecord.setScale(adSlot.getExpressViewWidth());
                    adRecord.setRate(adSlot.getExpressViewHeight());
                    adRecord.setCpm(adSlot.getCpm());
                    adRecord.setEcpmRank(adSlot.getWf_switch());
                    adRecord.setWfSort(adSlot.getWf_sort());
                    adRecord.setValidTime(adSlot.getValid_time());
                    adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                    UnionDrawVideoAdImpl drawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adRecord, adSlot.getScene(), adSlot);
                    // Items are collected even when there is no listener, but onLoad is only
                    // called when one exists.
                    adBeanList.add(drawVideoAd);
                    AdEventReporter2.reportFill(adRecord);
                    // createdAt is cleared per item after its fill report, so each item carries
                    // only its own load latency into that report.
                    adRecord.setCreatedAt(0);
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + drawVideoAd.toString());
                }
                if (drawVideoAdListener != null) {
                    drawVideoAdListener.onLoad(adBeanList);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adFallback != null && !adFallback.isExhausted()) {
                    adFallback.onAdFailed("gdt");
                } else {
                    if (drawVideoAdListener != null) {
                        drawVideoAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                // As in the template feed, the 60007 report is skipped for buff items while
                // fallback handling stays the same.
                if (!isBuffItem) {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        nativeAd.loadData(adSlot.getAdCount());
    }

    /**
     * Shows the interstitial full screen in the given activity. A null ad is reported as a no-show
     * with a null record.
     */
    public static void showInterstitialAd(UnifiedInterstitialAD iad, Activity activity) {
        if (iad != null) {
            iad.showFullScreenAD(activity);
        } else {
            AdEventReporter2.reportNoShow((AdRecord) null, "gdt");
        }
    }

    /**
     * Shows at once when GDT reports the ad as valid. Otherwise it tries once more after 1000 ms
     * on the main thread: show() when the record's templateId is 1 and showAsPopupWindow() for any
     * other value, ignoring exceptions. A null ad is reported as a no-show with adRecord.
     */
    public static void showInterstitialAdWithRetry(final UnifiedInterstitialAD iad, final AdRecord adRecord, Activity activity) {
        if (iad != null) {
            if (iad.isValid()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                iad.show();
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()", true);
                            if (adRecord.getTemplateId() == 1) {
                                iad.show();
                            } else {
                                iad.showAsPopupWindow();
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }, 1000);
            }
        } else {
            AdEventReporter2.reportNoShow(adRecord, "gdt");
        }
    }

    public static void showRewardVideoAd(RewardVideoAD rewardVideoAD) {
        if (rewardVideoAD != null) {
            Log.d("UAD_LOG", "rewardVideoAD.showAD()");
            // The ad is passed to reportGdtNoShow right after showAD is called, on every non-null
            // show.
            rewardVideoAD.showAD();
            AdEventReporter2.reportGdtNoShow(rewardVideoAD);
        } else {
            Log.e("UAD_LOG", "noShowRewardVideoAd2");
            AdEventReporter2.reportNoShow((AdRecord) null, "gdt");
        }
    }

    /**
     * Ignores an empty package name or a null record. A second record for the same package
     * replaces the first.
     */
    public static void putInstallListener(String packageName, AdRecord adRecord) {
        if (!TextUtils.isEmpty(packageName) && adRecord != null) {
            if (installAdMap == null) {
                installAdMap = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + packageName);
            installAdMap.put(packageName, adRecord);
        }
    }

    /**
     * Returns true only when a record was queued for this package. The entry is removed, so a
     * second call for the same package returns false until it is registered again.
     */
    public static boolean reportInstall(String packageName) {
        if (installAdMap != null && installAdMap.size() != 0) {
            AdRecord adRecord = installAdMap.remove(packageName);
            if (adRecord != null) {
                BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + packageName);
                AdEventReporter2.reportInstalled(adRecord);
                return true;
            }
        }
        return false;
    }
}
