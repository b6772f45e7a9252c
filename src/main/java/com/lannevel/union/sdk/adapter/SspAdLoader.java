/*
 * Connects the union ad layer to the mobads SDK for five ad formats: rewarded video, full-screen
 * video, feed, express interstitial and splash. initSdk starts the SDK on a background thread and
 * sets a shared flag. The rewarded and full-screen loaders refuse to run until that flag is set.
 * Each loader builds a wrapper, creates the SDK ad with a listener that closes over it, and fills
 * an AdRecord from the slot when the ad loads. On failure, the loaders pass control to the
 * AdFallback while it is not exhausted, and otherwise send the error to the caller's listener. The
 * bidding notifications, the show helpers and the install map all work on the wrappers and records
 * that these loaders produce.
 */
package com.lannevel.union.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.UnionFeedAdImpl;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.cache.CacheChecker;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.intercept.AdBridge;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class SspAdLoader {

    /**
     * Tells the mobads ad that it won a third-party bid, passing its stored ECPM level to
     * biddingSuccess. It then reports the comparison against the loser. Nothing happens unless
     * both ads are rewarded videos, both are splash ads, or both are interaction ads, and the
     * winner has an AdRecord.
     */
    public static void sendWinNotification(final long proSlotId, Object win_upAd, Object loser_upAd) {
        try {
            AdRecord adRecord = null;
            // Both arguments must be the same format. A rewarded winner paired with a splash loser
            // falls to the final else and returns without reporting anything.
            if (win_upAd instanceof UnionRewardVideoAd && loser_upAd instanceof UnionRewardVideoAd) {
                if (null == win_upAd || null == ((UnionRewardVideoAd) win_upAd).getAdInfo()) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) win_upAd).getAdInfo().getProType(), true);
                ((RewardVideoAdWrapper) win_upAd).getBaiduAd().biddingSuccess(((UnionRewardVideoAd) win_upAd).getAdInfo().getEcpmLevel());
                // The winner's record is kept so the single report call after the branches can use
                // it for all three formats.
                adRecord = ((UnionRewardVideoAd) win_upAd).getAdInfo();
            } else if (win_upAd instanceof UnionSplashAd && loser_upAd instanceof UnionSplashAd) {
                if (null == win_upAd || null == ((UnionSplashAd) win_upAd).getAdInfo()) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP开屏  sendWinNotification setBidEcpm=" + ((UnionSplashAd) win_upAd).getAdInfo().getProType(), true);
                ((UnionSplashAd) win_upAd).getBdSplashAd().biddingSuccess(((UnionSplashAd) win_upAd).getAdInfo().getEcpmLevel());
                adRecord = ((UnionSplashAd) win_upAd).getAdInfo();
            } else if (win_upAd instanceof UnionInteractionAd && loser_upAd instanceof UnionInteractionAd) {
                if (null == win_upAd || null == ((UnionInteractionAd) win_upAd).getAdInfo()) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP插屏  sendWinNotification setBidEcpm=" + ((UnionInteractionAd) win_upAd).getAdInfo().getProType(), true);
                ((UnionInteractionAd) win_upAd).getBdExpressInterstitialAd().biddingSuccess(((UnionInteractionAd) win_upAd).getAdInfo().getEcpmLevel());
                adRecord = ((UnionInteractionAd) win_upAd).getAdInfo();
            } else {
                return;
            }
            // Runs only when one of the three branches matched, because each other path returns
            // before reaching it.
            AdEventReporter2.reportBiddingCompare("ssp", proSlotId, adRecord, loser_upAd, "third_bidding_win");
        } catch (Exception e) {
            // Any exception in the branches, such as a missing SDK ad, is reported as a bidding
            // error at the "third_bidding_win" stage and is not rethrown.
            AdEventReporter2.reportThirdBiddingError("ssp", proSlotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells a losing mobads ad that it lost and reports the comparison. The ad format is chosen
     * when either argument matches it. When a winner exists, "203" is passed to biddingFail. When
     * there is no winner, "201" is passed. The lossReason parameter is not read.
     */
    public static void sendLossNotification(final long proSlotId, Object win_upAd, Object loser_upAd, int lossReason) {
        try {
            AdRecord adRecord = null;
            // The format test uses OR, so a single non-null argument of a matching type is enough
            // to select the branch.
            if (win_upAd instanceof UnionRewardVideoAd || loser_upAd instanceof UnionRewardVideoAd) {
                // This path needs a winner that carries an AdRecord. A winner without a record and
                // a non-null loser matches neither inner branch, so nothing is sent.
                if (null != win_upAd && null != ((UnionRewardVideoAd) win_upAd).getAdInfo()) {
                    // Used only in the log. When the winner's ecpmValue is exactly "1", the price
                    // shown is the lowest ADX cpm for its slot times 100. For any other value, the
                    // ecpmValue is used, so "0.85" is logged as 85.0.
                    int maxCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) win_upAd).getAdInfo().getSlotId());
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification reportPrice=" + Double.parseDouble("1".equals(((UnionRewardVideoAd) win_upAd).getAdInfo().getEcpmValue()) ? maxCpm + "" : ((UnionRewardVideoAd) win_upAd).getAdInfo().getEcpmValue()) * 100, true);
                    ((RewardVideoAdWrapper) loser_upAd).getBaiduAd().biddingFail("203");
                    AdEventReporter2.reportBiddingCompare("ssp", proSlotId, ((UnionRewardVideoAd) win_upAd).getAdInfo(), (UnionRewardVideoAd) loser_upAd, "third_bidding_loss");
                } else if (null == win_upAd && null != loser_upAd) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification avgCpm=" + AdTool.getAdTool().getAdxManager().getAvgCpm(proSlotId) + " win_bidder=onLine", true);
                    ((RewardVideoAdWrapper) loser_upAd).getBaiduAd().biddingFail("201");
                    AdEventReporter2.reportBiddingCompare("ssp", proSlotId, adRecord, loser_upAd, "third_bidding_loss");
                }
            } else if (win_upAd instanceof UnionSplashAd || loser_upAd instanceof UnionSplashAd) {
                // A null winner sends "201" and returns early, so the price parse below always
                // sees a winner.
                if (null == win_upAd) {
                    ((UnionSplashAd) loser_upAd).getBdSplashAd().biddingFail("201");
                    AdEventReporter2.reportBiddingCompare("ssp", proSlotId, adRecord, loser_upAd, "third_bidding_loss");
                    return;
                }
                // If ecpmValue is not numeric, parseDouble throws before biddingFail runs. The
                // catch then reports the error, and the loser is not notified.
                BLogger.d("UAD_BIDDING_LOG", "SSP开屏 sendLossNotification reportPrice=" + Double.parseDouble(((UnionSplashAd) win_upAd).getAdInfo().getEcpmValue()) * 100, true);
                ((UnionSplashAd) loser_upAd).getBdSplashAd().biddingFail("203");
                AdEventReporter2.reportBiddingCompare("ssp", proSlotId, ((UnionSplashAd) win_upAd).getAdInfo(), loser_upAd, "third_bidding_loss");
            } else if (win_upAd instanceof UnionInteractionAd || loser_upAd instanceof UnionInteractionAd) {
                // Same two cases as the splash branch, applied to the express interstitial ad.
                if (null == win_upAd) {
                    ((UnionInteractionAd) loser_upAd).getBdExpressInterstitialAd().biddingFail("201");
                    AdEventReporter2.reportBiddingCompare("ssp", proSlotId, adRecord, loser_upAd, "third_bidding_loss");
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP插屏 sendLossNotification reportPrice=" + Double.parseDouble(((UnionInteractionAd) win_upAd).getAdInfo().getEcpmValue()) * 100, true);
                ((UnionInteractionAd) loser_upAd).getBdExpressInterstitialAd().biddingFail("203");
                AdEventReporter2.reportBiddingCompare("ssp", proSlotId, ((UnionInteractionAd) win_upAd).getAdInfo(), loser_upAd, "third_bidding_loss");
            } else {
                return;
            }
        } catch (Exception e) {
            // Failures in either winner case are logged and reported at the "third_bidding_loss"
            // stage, and no exception reaches the caller.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter2.reportThirdBiddingError("ssp", proSlotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Written only by the init thread after the SDK has initialized. The rewarded and full-screen
     * loaders read it to refuse requests made before that point.
     */
    private static boolean initialized;

    /**
     * Starts SDK initialization on a new thread and returns at once. A load that arrives before
     * the thread finishes still sees the flag as false.
     */
    public static void initSdk(final Context context, final String appId, boolean debug) {
        // An empty or null appId, or an SDK that is already initialized, makes this a silent no-op
        // with no report.
        if (!initialized && !TextUtils.isEmpty(appId)) {
            Log.i("UAD", "SSP initSdk:" + Thread.currentThread().getName());
            // The builder and init run off the calling thread. The log lines before and after
            // record both thread names.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                                .setAppName(GlobalConfig.getAppName(context))
                                .setAppsid(appId)
                                .setDialogParams(new BDDialogParams.Builder()
                                        .setDlDialogType(1)
                                        .setDlDialogAnimStyle(0) // 设置落地页Dialog动画样式
                                        .build())
                                .build(context);
                        // init runs before the permission settings, and both come before the flag,
                        // so the flag is set only after the whole block completes.
                        bdAdConfig.init();
                        MobadsPermissionSettings.setPermissionReadDeviceID(true);
                        MobadsPermissionSettings.setPermissionLocation(true);
                        MobadsPermissionSettings.setPermissionStorage(true);
                        MobadsPermissionSettings.setPermissionAppList(true);
                        // Reached only if nothing above threw, so a failed init leaves loads
                        // refused and lets a later call to initSdk try again.
                        initialized = true;
                        AdEventReporter2.reportInit("ssp", 1, "");
                        BLogger.d("UAD_LOG", "百度SDK初始化成功", true);
                        Log.i("UAD", "SSP endInit:" + Thread.currentThread().getName());
                    } catch (Exception e) {
                        // The failure report always carries a non-null message and uses an empty
                        // string when the exception has none.
                        AdEventReporter2.reportInit("ssp", 0, e.getMessage() != null ? e.getMessage() : "");
                        BLogger.e("UAD_LOG", "百度SDK初始化失败", true);
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Loads one rewarded video for the slot and hands the ready wrapper to the listener through
     * onLoad. When isBuff is true, the call is a preload: it is skipped if a cache already holds
     * an ad for the unit, and no show event is reported on load.
     */
    public static void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener, AdFallback adWf, String origin, boolean isBuff) {
        // A null slot or an uninitialized SDK gives error 60001, reported under slot id 0 when the
        // slot is null.
        if (slot == null || !initialized) {
            if (unionRewardVideoAdListener != null) {
                unionRewardVideoAdListener.onError(60001, "请求SSP激励视频广告错误");
            }
            long slotId = slot == null ? 0 : slot.getSlotId();
            AdEventReporter2.reportAdErrorBySlotId(slotId, "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP激励视频广告错误 60001");
            return;
        }

        // Forces a single ad per request whatever count the slot carried.
        slot.setAdCount(1);

        // For a preload whose unit is already cached, the fallback chain is cleared and the call
        // returns. The listener gets neither onLoad nor onError.
        if (isBuff && CacheChecker.hasCachedForPlacement(slot.getUnitId())) {
            if (adWf != null) {
                adWf.clear();
            }
            return;
        }

        // The slot is recorded for reporting before the SDK request starts, and preloads are
        // flagged through isBuff.
        AdEventReporter2.cacheSlot(slot, "ssp", isBuff);

        // The wrapper starts without ad data. Its SDK ad is set after construction and its
        // AdRecord is set in onAdLoaded. Every callback reads both through this one shared object.
        final RewardVideoAdWrapper upAd = new RewardVideoAdWrapper(null, "ssp");

        // The SDK ad is bound to whatever activity UnionActivityUtils reports as current when the
        // load starts.
        RewardVideoAd unifiedRewardAD = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            // Holds the time of onAdShow, so that close can report how long the ad was on screen.
            private long showTime = 0L;

            @Override
            public void onAdClick() {
                // Any exception, including one from a missing AdRecord, is swallowed so the SDK
                // callback never throws.
                try {
                    if (upAd.getAdInteractionListener() != null) {
                        upAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter2.reportClick(upAd.getAdInfo());
                    // App ads are tracked for install. The package is added to this class's map,
                    // which handleInstalled later consumes.
                    if (upAd.getAdInfo().isApp()) {
                        SspAdLoader.addInstallListener(upAd.getAdInfo().getPackageName(), upAd.getAdInfo());
                        AdEventReporter2.reportDownloadStart(upAd.getAdInfo());
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onAdClose(float v) {
                try {
                    AdEventReporter2.reportClose(upAd.getAdInfo());
                    // Exposure duration is the time from onAdShow to close in milliseconds. For
                    // example, a show at 1000 and a close at 31000 report 30000.
                    AdEventReporter2.reportExposure(upAd.getAdInfo(), System.currentTimeMillis() - showTime);

                    if (upAd.getAdInteractionListener() != null) {
                        upAd.getAdInteractionListener().onAdClose();
                    }

                    // After a close, a new video is preloaded for one slot id. If the ad's slot
                    // equals the ADX bidding, highest or other slot and expireTime is positive,
                    // expireTime is used as the slot id. For example, slot 100 matching the
                    // bidding slot with expireTime 200 preloads 200. Otherwise the ad's own slot
                    // id is used.
                    List<Long> loadSlots = new ArrayList<>();
                    long biddingSlot = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlot = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long normalAdxSlot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    long proSlotId;
                    if ((biddingSlot == upAd.getAdInfo().getSlotId() || highestSlot == upAd.getAdInfo().getSlotId() || normalAdxSlot == upAd.getAdInfo().getSlotId()) && upAd.getAdInfo().getExpireTime() > 0) {
                        proSlotId = upAd.getAdInfo().getExpireTime();
                    } else {
                        proSlotId = upAd.getAdInfo().getSlotId();
                    }
                    loadSlots.add(proSlotId);
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, loadSlots, true);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onAdFailed(String arg0) {
                Log.e("UAD_LOG", slot.getSlotId() + " 请求百度激励视频广告失败 " + arg0);
                // While the fallback has sources left, it takes the failure and the listener stays
                // silent. Only when the fallback is absent or exhausted does the listener get
                // error -1 with the SDK message.
                if (adWf != null && !adWf.isExhausted()) {
                    adWf.onAdFailed("ssp");
                } else {
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onError(-1, arg0);
                    }
                }
                // Every failure is reported as 60007, whichever side handled it.
                AdEventReporter2.reportAdErrorBySlotId(slot.getSlotId(), "ssp", 60007, arg0);
            }

            @Override
            public void onAdLoaded() {
                Log.e("UAD_LOG", "onAdLoaded");
                // The record is built from the SDK ad stored on the wrapper at the end of this
                // method. load is called after that assignment, so the ad is in place before this
                // callback can run.
                AdRecord adRecord = AdRecord.getInstanceSsp(slot.getSlotId(), slot.getUnitId(), upAd.getBaiduAd());

                adRecord.setOrigin(origin);

                adRecord.setAppInfo(slot.getAppInfo());
                adRecord.setWebInfo(slot.getWebInfo());

                try {
                    String cpm;
                    // Only wf_switch "2" takes its price from the SDK. Any other value, null
                    // included, uses the slot's configured cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        adRecord.setProType(Integer.parseInt(upAd.getBaiduAd().getECPMLevel()));
                        adRecord.setEcpmLevel(upAd.getBaiduAd().getECPMLevel());
                        // In bidding mode the SDK's ECPM level becomes both the proType and the
                        // cpm. The cpm is the level divided by 100 with two decimals, so "1250"
                        // gives "12.50". String.format follows the default locale, and some
                        // locales write a decimal comma, so commas are turned into dots.
                        // Integer.parseInt runs first, so a non-integer level such as "12.5"
                        // throws before any field is set, and this record then gets the slot cpm.
                        cpm = String.format("%.2f", Float.parseFloat(upAd.getBaiduAd().getECPMLevel()) / 100).replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    adRecord.setCpm(cpm);
                } catch (Exception e) {
                    // A parse failure leaves any proType or ecpmLevel set before the failing step.
                    // The cpm always falls back to the slot value.
                    adRecord.setCpm(slot.getCpm());
                }

                adRecord.setEcpmRank(slot.getWf_switch());
                adRecord.setWfSort(slot.getWf_sort());
                adRecord.setValidTime(slot.getValid_time());

                // createdAt temporarily holds the load latency. For example, a fetch started at
                // 5000 and loaded at 5800 gives 800. It is included in the fill report and then
                // cleared.
                adRecord.setCreatedAt(System.currentTimeMillis() - slot.getStartFetchTime());
                adRecord.setTemplateType(slot.getReq_count());
                adRecord.setLayoutType(slot.getRty_cn());
                adRecord.setFlagD(slot.isIs_force());
                // The record is attached before the fill report and before onLoad, so listeners
                // and later callbacks find it.
                upAd.setAdInfo(adRecord);

                AdEventReporter2.reportFill(adRecord);

                // Reset after the fill report, so the show report and later events built from this
                // record carry 0.
                adRecord.setCreatedAt(0L);
                // A preload is only buffered, so the show event is reported here only for a direct
                // request.
                if (!isBuff) {
                    AdEventReporter2.reportShow(adRecord);
                }

                if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onLoad(upAd);
                }

                BLogger.d("UAD_LOG", "请求SSP激励视频广告成功", !isBuff);

                // A successful load ends the fallback chain for this request.
                if (adWf != null) {
                    adWf.clear();
                }
            }

            @Override
            public void onAdShow() {
                // The impression is reported before showTime is set. The close handler measures
                // exposure from this timestamp.
                AdEventReporter2.reportImpress(upAd.getAdInfo());
                showTime = System.currentTimeMillis();
                if (upAd.getAdInteractionListener() != null) {
                    upAd.getAdInteractionListener().onAdShow();
                }
                if (null != upAd.getAdInfo()) {
                    // The ad's package is passed to AdBridge once the record exists. The guard
                    // skips this when the record is null.
                    AdBridge.init(upAd.getAdInfo().getPackageName());
                }
            }

            @Override
            public void onAdSkip(float v) {
                AdEventReporter2.reportSkip(upAd.getAdInfo());
                if (upAd.getAdInteractionListener() != null) {
                    upAd.getAdInteractionListener().onSkippedVideo();
                }
            }

            @Override
            public void onRewardVerify(boolean arg0) {
                // The SDK gives only a verified flag, so the listener receives an amount of 0 and
                // an empty name.
                if (upAd.getAdInteractionListener() != null) {
                    upAd.getAdInteractionListener().onRewardVerify(arg0, 0, "");
                }
                AdEventReporter2.reportReward(upAd.getAdInfo());
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.e("UAD_LOG", "onVideoDownloadSuccess");
            }

            @Override
            public void playCompletion() {
                // Completion is reported before the caller is told, and both happen on every
                // playCompletion.
                AdEventReporter2.reportComplete(upAd.getAdInfo());
                if (upAd.getAdInteractionListener() != null) {
                    upAd.getAdInteractionListener().onVideoComplete();
                }
            }
        }, false);

        // Stored before load so that onAdLoaded can read the SDK ad from the wrapper.
        upAd.setBaiduAd(unifiedRewardAD);
        // 设置app下载安装提示确认框的逻辑
        unifiedRewardAD.setDownloadAppConfirmPolicy(3);
        // The custom user id is the device id from GlobalConfig, read with the AdTool context.
        unifiedRewardAD.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));//设置自定义的用户ID
        unifiedRewardAD.setExtraInfo("aa?=bb&cc?=dd");//设置自定义的扩展参数
        // 调用load加载广告
        unifiedRewardAD.load();
    }

    /**
     * Loads one full-screen video. It follows the same path as the rewarded loader, with two
     * differences: there is no cache check for preloads, and the cpm always comes from the slot.
     */
    public static void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener, AdFallback adWf, String origin, boolean isBuff) {
        if (slot == null || !initialized) {
            if (unionFullScreenVideoAdListener != null) {
                // The listener always receives 60006. The report uses 60001 when the SDK is
                // initialized, which means the slot was null, and 60006 otherwise. For example, a
                // null slot after init reports 60001 under slot id 0.
                unionFullScreenVideoAdListener.onError(60006, "请求ssp全屏视频广告错误");
            }
            long slotId = slot == null ? 0 : slot.getSlotId();
            if (isBuff) {
                AdEventReporter2.reportAdErrorBySlotId(slotId, "ssp", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(slotId, "ssp", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求ssp全屏视频广告错误" + 60006 + " isBuff:" + isBuff, true);
            return;
        }

        slot.setAdCount(1);

        BLogger.d("UAD_LOG", "请求ssp全屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + isBuff);

        // The slot is cached for reporting with the isBuff flag, matching the rewarded loader.
        AdEventReporter2.cacheSlot(slot, "ssp", isBuff);

        // Shared by the callbacks below. The SDK ad is attached after construction and the record
        // in onAdLoaded.
        final FullScreenVideoAdWrapper upAd = new FullScreenVideoAdWrapper(null, "ssp");

        FullScreenVideoAd unifiedRewardAD = new FullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), new FullScreenVideoAd.FullScreenVideoAdListener() {
            private long showTime = 0L;

            @Override
            public void onAdClick() {
                try {
                    if (upAd.getAdInteractionListener() != null) {
                        upAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter2.reportClick(upAd.getAdInfo());
                    if (upAd.getAdInfo().isApp()) {
                        SspAdLoader.addInstallListener(upAd.getAdInfo().getPackageName(), upAd.getAdInfo());
                        AdEventReporter2.reportDownloadStart(upAd.getAdInfo());
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onAdClose(float v) {
                try {
                    AdEventReporter2.reportClose(upAd.getAdInfo());
                    // Duration from onAdShow to close, in milliseconds, as in the rewarded loader.
                    AdEventReporter2.reportExposure(upAd.getAdInfo(), System.currentTimeMillis() - showTime);

                    if (upAd.getAdInteractionListener() != null) {
                        upAd.getAdInteractionListener().onAdClose();
                    }

                    // The preload slot is chosen by the same expireTime rule as the rewarded close
                    // handler.
                    List<Long> loadSlots = new ArrayList<>();
                    long biddingSlot = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlot = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long normalAdxSlot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    long proSlotId;
                    if ((biddingSlot == upAd.getAdInfo().getSlotId() || highestSlot == upAd.getAdInfo().getSlotId() || normalAdxSlot == upAd.getAdInfo().getSlotId()) && upAd.getAdInfo().getExpireTime() > 0) {
                        proSlotId = upAd.getAdInfo().getExpireTime();
                    } else {
                        proSlotId = upAd.getAdInfo().getSlotId();
                    }
                    loadSlots.add(proSlotId);
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, loadSlots, true);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onAdFailed(String arg0) {
                // A failure goes to the fallback while it has sources left, and otherwise to the
                // listener with -1. In both cases it is reported as 60007.
                if (adWf != null && !adWf.isExhausted()) {
                    adWf.onAdFailed("ssp");
                } else {
                    if (unionFullScreenVideoAdListener != null) {
                        unionFullScreenVideoAdListener.onError(-1, arg0);
                    }
                }
                AdEventReporter2.reportAdErrorBySlotId(slot.getSlotId(), "ssp", 60007, arg0);
                Log.e("UAD_LOG", "请求百度激励视频广告失败 " + arg0);
            }

            @Override
            public void onAdLoaded() {
                // Unlike the rewarded and splash loaders, this one does not consult wf_switch, so
                // a bidding slot still gets the slot's configured cpm.
                AdRecord adRecord = AdRecord.getInstanceSsp(slot.getSlotId(), slot.getUnitId(), upAd.getBaiduAd());

                adRecord.setOrigin(origin);

                adRecord.setAppInfo(slot.getAppInfo());
                adRecord.setWebInfo(slot.getWebInfo());

                adRecord.setCpm(slot.getCpm());
                adRecord.setEcpmRank(slot.getWf_switch());
                adRecord.setWfSort(slot.getWf_sort());
                adRecord.setValidTime(slot.getValid_time());

                // Latency goes into the fill report only and is cleared straight after, as in the
                // rewarded loader.
                adRecord.setCreatedAt(System.currentTimeMillis() - slot.getStartFetchTime());
                adRecord.setTemplateType(slot.getReq_count());
                adRecord.setLayoutType(slot.getRty_cn());
                adRecord.setFlagD(slot.isIs_force());
                upAd.setAdInfo(adRecord);

                AdEventReporter2.reportFill(adRecord);

                adRecord.setCreatedAt(0L);
                // Direct requests report a show at load time. Preloads skip it.
                if (!isBuff) {
                    AdEventReporter2.reportShow(adRecord);
                }

                if (unionFullScreenVideoAdListener != null) {
                    unionFullScreenVideoAdListener.onLoad(upAd);
                }

                BLogger.d("UAD_LOG", "请求SSP全屏视频广告成功", !isBuff);

                // A success clears the fallback chain.
                if (adWf != null) {
                    adWf.clear();
                }
            }

            @Override
            public void onAdShow() {
                AdEventReporter2.reportImpress(upAd.getAdInfo());
                // Later used as the start of the exposure interval reported on close.
                showTime = System.currentTimeMillis();
                if (upAd.getAdInteractionListener() != null) {
                    upAd.getAdInteractionListener().onAdShow();
                }
                if (null != upAd.getAdInfo()) {
                    AdBridge.init(upAd.getAdInfo().getPackageName());
                }
            }

            @Override
            public void onAdSkip(float v) {
                AdEventReporter2.reportSkip(upAd.getAdInfo());
                if (upAd.getAdInteractionListener() != null) {
                    upAd.getAdInteractionListener().onSkippedVideo();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void playCompletion() {
                AdEventReporter2.reportComplete(upAd.getAdInfo());
                if (upAd.getAdInteractionListener() != null) {
                    upAd.getAdInteractionListener().onVideoComplete();
                }
            }
        }, false);

        // Attached before load so onAdLoaded can build the record from it.
        upAd.setBaiduAd(unifiedRewardAD);

        unifiedRewardAD.load();
    }

    /**
     * Requests feed ads and turns every returned response into a UnionFeedAdImpl with its own
     * AdRecord. All of them are delivered together in one onLoad call. Failure, no-ad and empty
     * results go to the fallback, or to the listener once the fallback is absent or exhausted.
     */
    public static void loadFeedAd3(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdFallback adWf, String origin, boolean isBuff) {
        if (slot == null) {
            if (listener != null) {
                // Only a null slot is handled here. The report uses slot id 0 and the listener
                // gets 60001.
                listener.onError(60001, "请求SSP信息流广告错误");
            }
            long slotId = slot == null ? 0 : slot.getSlotId();
            AdEventReporter2.reportAdErrorBySlotId(slotId, "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }

        // The feed, interstitial and splash loaders report the real slot. The rewarded and
        // full-screen loaders cache it.
        AdEventReporter2.reportRealSlot(slot, "ssp");

        BaiduNativeManager baiduNativeManager;
        // The manager is built with the application-level context from AdUnionTool and does not
        // need an activity.
        baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());

        // The confirm policy is passed as 1 in the request parameters.
        baiduNativeManager.loadFeedAd(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int reasonCode, String message) {
                if (adWf != null && !adWf.isExhausted()) {
                    adWf.onAdFailed("ssp");
                } else {
                    if (listener != null) {
                        listener.onError(reasonCode, message);
                    }
                }
                // Error reporting with the full slot is skipped for preloads. The listener or
                // fallback is still told.
                if (!isBuff) {
                    AdEventReporter2.reportAdErrorWithSlot(slot, "ssp", 60007, reasonCode + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + reasonCode + " : " + message);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponseList) {
                // A null or empty list is treated as a failure in the else branch below.
                if (nativeResponseList != null && nativeResponseList.size() != 0) {
                    List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                    for (int i = 0; i < nativeResponseList.size(); i++) {
                        // Every response gets its own record, so each feed ad reports
                        // independently.
                        AdRecord adRecord = AdRecord.getInstanceSsp(slot.getSlotId(), slot.getUnitId(), nativeResponseList.get(i));
                        adRecord.setOrigin(origin);

                        adRecord.setAppInfo(slot.getAppInfo());
                        adRecord.setWebInfo(slot.getWebInfo());
                        // The template goes into tagId, and the express width and height go into
                        // scale and rate.
                        adRecord.setTagId(slot.getTemplate());
                        adRecord.setScale(slot.getExpressViewWidth());
                        adRecord.setRate(slot.getExpressViewHeight());
                        adRecord.setCpm(slot.getCpm());
                        adRecord.setEcpmRank(slot.getWf_switch());
                        adRecord.setWfSort(slot.getWf_sort());
                        adRecord.setValidTime(slot.getValid_time());

                        UnionFeedAdImpl upAd = new UnionFeedAdImpl(nativeResponseList.get(i), adRecord, isBuff, slot);
                        // With no listener the list stays empty, but fill is still reported for
                        // each response.
                        if (null != listener) {
                            unionFeedAds.add(upAd);
                        }
                        AdEventReporter2.reportFill(adRecord);
                        BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 " + upAd.toString());
                    }

                    // One onLoad call carries every ad from this response.
                    if (listener != null) {
                        listener.onLoad(unionFeedAds);
                    }
                } else {
                    // An empty result is handled like a failure: the fallback takes it first, and
                    // otherwise the listener gets -1.
                    if (adWf != null && !adWf.isExhausted()) {
                        adWf.onAdFailed("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                    }
                    // Reported as 60008 by slot id whether or not this is a preload. Other feed
                    // failures report 60007 only for direct loads.
                    AdEventReporter2.reportAdErrorBySlotId(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                }
            }

            @Override
            public void onNoAd(int reasonCode, String message) {
                // Handled the same way as onNativeFail, including skipping the report for
                // preloads.
                if (adWf != null && !adWf.isExhausted()) {
                    adWf.onAdFailed("ssp");
                } else {
                    if (listener != null) {
                        listener.onError(reasonCode, message);
                    }
                }
                if (!isBuff) {
                    AdEventReporter2.reportAdErrorWithSlot(slot, "ssp", 60007, reasonCode + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + reasonCode + " : " + message);
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    /**
     * Loads one express interstitial. The ad is delivered only after the SDK has cached the
     * creative, as a one-item list in onLoad. Closing the ad preloads the interstitial waterfall
     * for the same slot.
     */
    public static void loadInteractionAd(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener, AdFallback adWf, String origin, boolean isBuff) {
        if (slot == null) {
            if (listener != null) {
                // A null slot reports 60001 under slot id 0. Both isBuff branches report the same
                // call.
                listener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            long slotId = slot == null ? 0 : slot.getSlotId();
            if (isBuff) {
                AdEventReporter2.reportAdErrorBySlotId(slotId, "ssp", 60001, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(slotId, "ssp", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误 60001");
            return;
        }

        // The real slot is reported before the SDK ad exists.
        AdEventReporter2.reportRealSlot(slot, "ssp");

        // The wrapper is shared with every callback. The SDK ad is attached before load, and the
        // record is attached in onAdCacheSuccess.
        final UnionInteractionAd interactionAd = new InteractionAdImpl(null, "ssp");
        ExpressInterstitialListener interstitialAdInteractionListener = new ExpressInterstitialListener() {
            // Per-load flag that limits download-start reporting and install registration to the
            // first click.
            private boolean clicked;

            // Set on exposure and used on close to compute the exposure duration.
            private long exposureTime = 0;

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed", true);
                // A close that arrives without an exposure measures from 0.
                exposureTime = System.currentTimeMillis();
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }
                AdEventReporter2.reportImpress(interactionAd.getAdInfo());
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed", true);
            }

            // Loading alone delivers nothing. The record and onLoad wait for onAdCacheSuccess.
            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded", true);
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed", true);
                // A cache failure is passed to the fallback or the listener with -1. Then any
                // interaction listener the caller already set is told that rendering failed.
                if (adWf != null && !adWf.isExhausted()) {
                    adWf.onAdFailed("ssp");
                } else if (listener != null) {
                    listener.onError(-1, "请求ssp插屏广告失败 onAdCacheFailed");
                }
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess", true);
                // The SDK ad was attached to the wrapper before load, so it is available when the
                // cache callback builds the record.
                AdRecord adRecord = AdRecord.getInstanceSsp(slot.getSlotId(), slot.getUnitId(), interactionAd.getBdExpressInterstitialAd());

                adRecord.setOrigin(origin);

                adRecord.setAppInfo(slot.getAppInfo());
                adRecord.setWebInfo(slot.getWebInfo());
                adRecord.setTemplateId(slot.getScreenType());
                adRecord.setTagId(slot.getTemplate());
                adRecord.setScale(slot.getExpressViewWidth());
                adRecord.setRate(slot.getExpressViewHeight());
                try {
                    // In bidding mode the order is proType, then cpm, then ecpmLevel. A level that
                    // is not an integer throws at parseInt before any of the three is set, and the
                    // slot cpm is used. For example, "1250" gives proType 1250 and cpm "12.50".
                    if ("2".equals(slot.getWf_switch())) {
                        adRecord.setProType(Integer.parseInt(interactionAd.getBdExpressInterstitialAd().getECPMLevel()));
                        adRecord.setCpm(String.format("%.2f", Float.parseFloat(interactionAd.getBdExpressInterstitialAd().getECPMLevel()) / 100).replace(",", "."));
                        adRecord.setEcpmLevel(interactionAd.getBdExpressInterstitialAd().getECPMLevel());
                    } else {
                        adRecord.setCpm(slot.getCpm());
                    }
                } catch (Exception e) {
                    // A failure after proType is set keeps proType but replaces the cpm with the
                    // slot's value.
                    adRecord.setCpm(slot.getCpm());
                }

                adRecord.setEcpmRank(slot.getWf_switch());
                adRecord.setWfSort(slot.getWf_sort());
                adRecord.setValidTime(slot.getValid_time());
                adRecord.setLayoutType(slot.getRty_cn());
                // Load latency is carried only into the fill report and is reset to 0 right after
                // it.
                adRecord.setCreatedAt(System.currentTimeMillis() - slot.getStartFetchTime());
                interactionAd.setAdInfo(adRecord);

                AdEventReporter2.reportFill(adRecord);

                adRecord.setCreatedAt(0L);
                // Direct loads report a show here. Preloads do not.
                if (!isBuff) {
                    AdEventReporter2.reportShow(adRecord);
                }

                // The listener API takes a list, so the single ad is wrapped in a one-element
                // list.
                if (listener != null) {
                    List<UnionInteractionAd> unionInteractionAds = new ArrayList<>();
                    unionInteractionAds.add(interactionAd);
                    listener.onLoad(unionInteractionAds);
                }

                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }

            @Override
            public void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick", true);
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter2.reportClick(interactionAd.getAdInfo());
                // Only the first click on an app ad reports the download start, and the null check
                // skips clicks that arrive before a record exists.
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().isApp() && !clicked) {
                    AdEventReporter2.reportDownloadStart(interactionAd.getAdInfo());
                    // Registered through GdtAdHelper rather than addInstallListener, so
                    // handleInstalled in this class does not see this package.
                    GdtAdHelper.putInstallListener(interactionAd.getAdInfo().getPackageName(), interactionAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed", true);
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose", true);
                try {
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    // Exposure is reported before close, and both come before the waterfall
                    // preload. An exception in any step skips the steps after it.
                    AdEventReporter2.reportExposure(interactionAd.getAdInfo(), System.currentTimeMillis() - exposureTime);
                    AdEventReporter2.reportClose(interactionAd.getAdInfo());
                    //关闭时预加载新的广告
                    WaterfallAdManager.getInstance().preloadInteractionAdWf(slot);
                } catch (Exception ignore) {

                }
            }

            @Override
            public void onAdFailed(int reasonCode, String message) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdFailed message=" + message, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onAdFailed " + reasonCode + " : " + message + " isBuff:" + isBuff + " unitId=" + slot.getUnitId());
                    if (isBuff) {
                        AdEventReporter2.reportAdErrorWithSlot(slot, "ssp", 60007, reasonCode + ":" + message);
                    } else {
                        AdEventReporter2.reportAdErrorWithSlot(slot, "ssp", 60007, reasonCode + ":" + message);
                    }
                    if (adWf != null && !adWf.isExhausted()) {
                        adWf.onAdFailed("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(reasonCode, message);
                        }
                    }
                } catch (Exception ignore) {

                }
            }

            @Override
            public void onNoAd(int reasonCode, String message) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onNoAd message=" + message, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onNoAd " + reasonCode + " : " + message + " isBuff:" + isBuff + " unitId=" + slot.getUnitId());
                    if (isBuff) {
                        AdEventReporter2.reportAdErrorWithSlot(slot, "ssp", 60007, reasonCode + ":" + message);
                    } else {
                        AdEventReporter2.reportAdErrorWithSlot(slot, "ssp", 60007, reasonCode + ":" + message);
                    }
                    if (adWf != null && !adWf.isExhausted()) {
                        adWf.onAdFailed("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(reasonCode, message);
                        }
                    }
                } catch (Exception ignore) {

                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        };
        // The listener and the wrapper's SDK ad are both set before load, so every callback finds
        // them.
        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId());
        expressInterstitialAd.setLoadListener(interstitialAdInteractionListener);
        interactionAd.setBdExpressInterstitialAd(expressInterstitialAd);
        expressInterstitialAd.load();
    }

    /**
     * Loads a splash ad, using fetchTime as the request timeout. The ad is delivered through
     * onLoad after the creative is cached. No show event is reported at load time, whatever isBuff
     * is.
     */
    public static void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdFallback adWf, String origin, long fetchTime, boolean isBuff) {
        if (slot == null) {
            if (listener != null) {
                // A null slot reports 60001 under slot id 0 and returns before anything is
                // created.
                listener.onError(60001, "请求百度开屏广告错误");
            }
            long slotId = slot == null ? 0 : slot.getSlotId();
            AdEventReporter2.reportAdErrorBySlotId(slotId, "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }
        // An exception anywhere in this setup is reported and handled as a failed load.
        try {
            AdEventReporter2.reportRealSlot(slot, "ssp");

            BLogger.d("UAD_LOG", "请求百度开屏广告 unitId=" + slot.getUnitId() + " timeout=" + fetchTime);

            // Shared by all callbacks. The SDK splash ad is attached before load, and the record
            // is attached on cache success.
            final UnionSplashAd splashAd = new UnionSplashAdImpl(null, "ssp");
            SplashInteractionListener splashAdInteractionListener = new SplashInteractionListener() {
                // Limits download-start reporting and install registration to the first click on
                // an app ad.
                private boolean clicked;

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_LOG", "onADLoaded");
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                    // Cache failure goes to the fallback while it has sources left, and otherwise
                    // to the listener with code 1.
                    if (adWf != null && !adWf.isExhausted()) {
                        adWf.onAdFailed("ssp");
                    } else if (listener != null) {
                        listener.onError(1, "请求ssp开屏广告失败 onAdCacheFailed");
                    }
                }

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");
                    // Built from the SDK splash ad attached before load.
                    AdRecord adRecord = AdRecord.getInstanceSsp(slot.getSlotId(), slot.getUnitId(), splashAd.getBdSplashAd());

                    adRecord.setOrigin(origin);

                    try {
                        // Bidding slots take proType, cpm and ecpmLevel from the SDK level, in
                        // that order. A non-integer level falls back to the slot cpm with nothing
                        // set.
                        if ("2".equals(slot.getWf_switch())) {
                            adRecord.setProType(Integer.parseInt(splashAd.getBdSplashAd().getECPMLevel()));
                            adRecord.setCpm(String.format("%.2f", Float.parseFloat(splashAd.getBdSplashAd().getECPMLevel()) / 100).replace(",", "."));
                            adRecord.setEcpmLevel(splashAd.getBdSplashAd().getECPMLevel());
                        } else {
                            adRecord.setCpm(slot.getCpm());
                        }
                    } catch (Exception e) {
                        adRecord.setCpm(slot.getCpm());
                    }
                    adRecord.setWfSort(slot.getWf_sort());
                    adRecord.setEcpmRank(slot.getWf_switch());
                    adRecord.setAppInfo(slot.getAppInfo());
                    adRecord.setWebInfo(slot.getWebInfo());
                    // The unit id is written again from the slot after the record is built.
                    adRecord.setUnitId(slot.getUnitId());
                    adRecord.setValidTime(slot.getValid_time());
                    // Load latency goes into the fill report only and is cleared straight after.
                    adRecord.setCreatedAt(System.currentTimeMillis() - slot.getStartFetchTime());

                    splashAd.setAdInfo(adRecord);
                    AdEventReporter2.reportFill(adRecord);
                    adRecord.setCreatedAt(0L);

                    // Unlike the other full-screen formats, no reportShow happens here for direct
                    // loads.
                    if (listener != null) {
                        listener.onLoad(splashAd);
                    }
                    // The log line is labelled by ecpmRank, which holds the slot's wf_switch, so
                    // "2" marks a bidding splash.
                    if ("2".equals(adRecord.getEcpmRank())) {
                        BLogger.d("UAD_LOG", "请求SSP bidding开屏广告成功 cpm=" + adRecord.getEcpmValue());
                    } else {
                        BLogger.d("UAD_LOG", "请求SSP开屏广告成功 cpm=" + adRecord.getEcpmValue());
                    }
                }

                @Override
                public void onAdFailed(String error) {
                    // Both branches report the same 60007 error with the SDK text, and the
                    // fallback takes priority over the listener.
                    if (isBuff) {
                        AdEventReporter2.reportAdErrorWithSlot(slot, "ssp", 60007, error);
                    } else {
                        AdEventReporter2.reportAdErrorWithSlot(slot, "ssp", 60007, error);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + error, true);
                    if (adWf != null && !adWf.isExhausted()) {
                        adWf.onAdFailed("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(1, "请求ssp开屏广告失败 " + error);
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_LOG", "onAdClick");
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdClick(null);
                    }
                    AdEventReporter2.reportClick(splashAd.getAdInfo());

                    // Only the first click on an app ad with a record registers the package with
                    // GdtAdHelper, not with this class's map.
                    if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp() && !clicked) {
                        AdEventReporter2.reportDownloadStart(splashAd.getAdInfo());
                        GdtAdHelper.putInstallListener(splashAd.getAdInfo().getPackageName(), splashAd.getAdInfo());
                        clicked = true;
                    }
                }

                // Dismissal is reported as a timeout and passed to the caller as onAdTimeOver.
                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    AdEventReporter2.reportTimeout(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdTimeOver();
                    }
                }

                // The caller is told about the show before the impression is reported.
                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_LOG", "onAdPresent");
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdShow(null);
                    }
                    AdEventReporter2.reportImpress(splashAd.getAdInfo());
                }

                // Closing the landing page is reported as a skip and forwarded as onAdSkip.
                @Override
                public void onLpClosed() {
                    BLogger.d("UAD_LOG", "lp页面关闭");
                    AdEventReporter2.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }
            };
            // The request extras carry the timeout as a string, so a fetchTime of 3000 becomes
            // "3000", along with two flags set to "true".
            RequestParameters.Builder requestBuilder = new RequestParameters.Builder();
            requestBuilder.addExtra("timeout", "" + fetchTime);
            requestBuilder.addExtra("displayDownloadInfo", "true");
            requestBuilder.addExtra("use_dialog_frame", "true");

            // The width is the screen width in dp. The height is the screen height in pixels,
            // converted to dp.
            float screenW = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int screenH = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float realScreenH = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenH);

            // Both sizes are truncated to int, so 392.7 dp is sent as 392.
            requestBuilder.setWidth((int) screenW);
            requestBuilder.setHeight((int) realScreenH);

            SplashAd baiduSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(),
                    requestBuilder.build(), splashAdInteractionListener);
            // Attached before load so onAdCacheSuccess can read it from the wrapper.
            splashAd.setBdSplashAd(baiduSplashAd);

            baiduSplashAd.load();
        } catch (Exception e) {
            AdEventReporter2.reportAdErrorWithSlot(slot, "ssp", 60007, e.getMessage());
            if (adWf != null && !adWf.isExhausted()) {
                adWf.onAdFailed("ssp");
            } else if (listener != null) {
                listener.onError(1, "请求ssp开屏广告失败 " + e.getMessage());
            }
        }
    }

    /**
     * Shows the interstitial only when the SDK says it is ready. An ad that is not ready is
     * skipped with no report. A null ad is reported as not shown.
     */
    public static void showInterstitialAd(ExpressInterstitialAd expressInterstitialAd, AdRecord adInfo, Activity activity) {
        if (expressInterstitialAd != null) {
            if (expressInterstitialAd.isReady()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                expressInterstitialAd.show(activity);
            }
        } else {
            AdEventReporter2.reportNoShow(adInfo, "ssp");
        }
    }

    /**
     * A null ad is ignored without a report.
     */
    public static void showFullScreenVideoAd(FullScreenVideoAd fullScreenVideoAd) {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.show();
        }
    }

    /**
     * The skip dialog is turned off and the reward countdown turned on before show, so both
     * settings apply to this showing. A null ad is ignored.
     */
    public static void showRewardVideoAd(RewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null) {
            rewardVideoAd.setShowDialogOnSkip(false);
            rewardVideoAd.setUseRewardCountdown(true);
            rewardVideoAd.show();
        }
    }

    /**
     * Maps package names to the records of clicked app ads. It is created on first use and stays
     * null until something is registered.
     */
    private static WeakHashMap<String, AdRecord> installListeners;

    /**
     * Registers an app ad for install reporting. An empty package name or a null record is
     * ignored.
     */
    public static void addInstallListener(String packageName, AdRecord adInfo) {
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            Log.d("UAD_LOG", "添加进SSP安装监听队列 " + packageName);
            // A second click for the same package replaces the earlier record, so only the latest
            // one is reported.
            installListeners.put(packageName, adInfo);
        }
    }

    /**
     * Reports the install and returns true when the package was registered. Otherwise it returns
     * false, including when the map was never created or is empty.
     */
    public static boolean handleInstalled(String packageName) {
        if (installListeners != null && installListeners.size() != 0) {
            // The entry is removed as it is read, so each registration is reported at most once.
            AdRecord adRecord = installListeners.remove(packageName);
            if (adRecord != null) {
                Log.d("UAD_LOG", "安装SSP广告事件上报 " + packageName);
                AdEventReporter2.reportInstalled(adRecord);
                return true;
            }
        }
        return false;
    }

}
