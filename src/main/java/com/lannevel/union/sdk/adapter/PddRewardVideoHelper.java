/*
 * Connects an ad SDK's reward-video requests to the union ad layer. initSdk must succeed before
 * loadRewardVideo runs. loadRewardVideo builds a request, wraps it in a RewardVideoAdWrapper, and
 * turns the SDK's load, price and playback callbacks into AdRecord data, listener calls and event
 * reports. Bidding results go back to the SDK through sendWinNotification and
 * sendLossNotification. Both take a price in hundredths from a rival ad's ecpm, from the slot's
 * lowest or average cpm, or from a BiddingReportData override. The static state (initialized flag,
 * last show time and install-watch map) is shared by all loads.
 */
package com.lannevel.union.sdk.adapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.DeviceUtil;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.cache.BiddingReportUtil;
import com.lannevel.union.sdk.cache.CacheChecker;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.intercept.AdBridge;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.valdanor.amiibo.AdSlot;
import com.valdanor.amiibo.CloseType;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdListener;
import com.valdanor.amiibo.rewardvideo.RewardVideoListener;
import com.valdanor.amiibo.rewardvideo.RewardVideoRequest;
import com.valdanor.rewardvideo.AdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class PddRewardVideoHelper {

    /**
     * Set to true only after AdManager.init returns without throwing. A malformed or failed init
     * leaves it false, so initSdk can be retried, and loadRewardVideo refuses with 60001 while it
     * is false.
     */
    private static boolean initialized = false;
    /**
     * Wall-clock millis of the latest onAdShow from any ad loaded here. onAdClose subtracts it
     * from the close time to report exposure, so overlapping ads would share one value.
     */
    private static long lastShowTime = 0;

    /**
     * Runs only when the winner is a UnionRewardVideoAd and the second ad is one or null. Any
     * exception, including a price string that does not parse, is reported as a
     * third_bidding_win error and not rethrown.
     */
    public static void sendWinNotification(long slotId, Object highestSlotBaseAd, Object secondBaseAd) {
        try {
            if (highestSlotBaseAd instanceof UnionRewardVideoAd && (secondBaseAd == null || secondBaseAd instanceof UnionRewardVideoAd)) {
                if (highestSlotBaseAd == null || ((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "pdd sendWinNotification ecpm=" + ((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo().getProType(), true);
                double reportPrice = 0;
                if (secondBaseAd != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) secondBaseAd).getAdInfo().getSlotId());
                    // An ecpm of exactly "1" is replaced by the lowest cpm configured for the
                    // second ad's slot. For example, a lowest cpm of 8 gives "8", while any other
                    // value such as "12.5" is used as it is.
                    String price = "1".equals(((UnionRewardVideoAd) secondBaseAd).getAdInfo().getEcpmValue()) ? ("" + lowestCpm) : ((UnionRewardVideoAd) secondBaseAd).getAdInfo().getEcpmValue();
                    double ecpm = Double.parseDouble(price);
                    // The SDK takes prices in hundredths, so 12.5 becomes 1250.0.
                    reportPrice = ecpm * 100;
                    BiddingReportData data = BiddingReportUtil.buildWinReport("pdd", (UnionRewardVideoAd) highestSlotBaseAd, (UnionRewardVideoAd) secondBaseAd);
                    // A non-empty report source overrides the price and rewrites the second ad's
                    // raw ecpm and cpm text, so later reports show the override. For example, a
                    // report cpm of 9.5 gives 950.0 and an ecpmRaw of "9.5".
                    if (!TextUtils.isEmpty(data.getSource())) {
                        ecpm =  data.getReportCpm();
                        reportPrice = ecpm * 100;
                        ((UnionRewardVideoAd) secondBaseAd).getAdInfo().setEcpmRaw(""+(reportPrice / 100));
                        ((UnionRewardVideoAd) secondBaseAd).getAdInfo().setCpmText(data.getSource());
                    }
                } else {
                    // secondBaseAd为空时采用平均cpm
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    // With no runner-up, the slot's average cpm sets the price, so 6.5 gives
                    // 650.0.
                    reportPrice = avgCpm * 100;
                }
                BLogger.d("UAD_BIDDING_LOG", "pdd 竞价成功，第二高 reportPrice=" + reportPrice, true);
                BLogger.d("UAD_BIDDING_LOG", "pdd sendWinNotification setPrice=" + ((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo().getProType(), true);
                ((RewardVideoAdWrapper) highestSlotBaseAd).getPddAd().setPrice((int) (reportPrice));
                AdEventReporter2.reportBiddingCompare("pdd", slotId, ((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo(), (UnionRewardVideoAd) secondBaseAd, "third_bidding_win");
            }
        } catch (Exception e) {
            AdEventReporter2.reportThirdBiddingError("pdd", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the SDK request held by secondBaseAd that it lost, naming the winner and the winning
     * price in hundredths. It acts when either argument is a UnionRewardVideoAd. If the winner is
     * non-null but has no ad info, or both arguments are null, nothing is sent. Exceptions are
     * logged and reported as third_bidding_loss errors.
     */
    public static void sendLossNotification(long slotId, Object highestSlotBaseAd, Object secondBaseAd, int lossReason) {
        try {
            if (highestSlotBaseAd instanceof UnionRewardVideoAd || secondBaseAd instanceof UnionRewardVideoAd) {
                if (highestSlotBaseAd != null && ((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo().getSlotId());
                    // Uses the same "1" substitution as sendWinNotification, here with the lowest
                    // cpm of the winner's slot. For example, a winner ecpm of "15.25" gives
                    // 1525.0.
                    String ecpm = "1".equals(((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo().getEcpmValue()) ? ("" + lowestCpm) : ((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo().getEcpmValue();
                    double reportPrice = Double.parseDouble(ecpm);
                    reportPrice = reportPrice * 100;
                    // The winner label defaults to "other". Source "gdt" maps to "ylh" and "ks"
                    // maps to "kuai".
                    String win_bidder = "other";
                    if ("gdt".equals(((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo().getSource())) {
                        win_bidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo().getSource())) {
                        win_bidder = "kuai";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + win_bidder, true);
                    BiddingReportData data = BiddingReportUtil.buildLossReport("pdd", (UnionRewardVideoAd) highestSlotBaseAd, (UnionRewardVideoAd) secondBaseAd);
                    // A report source overrides both the price and the winner label, using the
                    // same mapping, and the new values are written back onto the second ad's info.
                    if (!TextUtils.isEmpty(data.getSource())) {
                        reportPrice = data.getReportCpm() * 100;
                        if ("gdt".equals(data.getSource())) {
                            win_bidder = "ylh";
                        } else if ("ks".equals(data.getSource())) {
                            win_bidder = "kuai";
                        }
                        ((UnionRewardVideoAd) secondBaseAd).getAdInfo().setEcpmRaw(""+(reportPrice / 100));
                        ((UnionRewardVideoAd) secondBaseAd).getAdInfo().setCpmText(data.getSource());
                        BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + win_bidder, true);
                    }
                    ((RewardVideoAdWrapper) secondBaseAd).getOppoAd().notifyRankLoss(1, win_bidder, (int) reportPrice);
                    AdEventReporter2.reportBiddingCompare("pdd", slotId, ((UnionRewardVideoAd) highestSlotBaseAd).getAdInfo(), (UnionRewardVideoAd) secondBaseAd, "third_bidding_loss");
                } else if (highestSlotBaseAd == null && secondBaseAd != null) {
                    // highestSlotBaseAd为空时采用平均cpm
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    ((RewardVideoAdWrapper) secondBaseAd).getOppoAd().notifyRankLoss(1, "other", (int) (avgCpm * 100));
                    AdEventReporter2.reportBiddingCompare("pdd", slotId, null, (UnionRewardVideoAd) secondBaseAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter2.reportThirdBiddingError("pdd", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * sdkId must hold an id and a key joined by "&", and context must be an Application.
     */
    public static void initSdk(Context context, String sdkId, boolean direct) {
        if(!TextUtils.isEmpty(sdkId)) {
            // Once initialization has succeeded, later calls do nothing, even with a different
            // sdkId.
            if (initialized) {
                return;
            }
            try {
                String tmp[] = sdkId.split("&");
                // Anything other than exactly two parts ends the call without an init report. For
                // example, "abc&" splits to one part because split drops trailing empty strings,
                // while "&key" gives an empty id and reports a failure.
                if(tmp != null && tmp.length == 2) {
                    String id = tmp[0];
                    String key = tmp[1];
                    String tip = "拼多多广告SDK初始化成功";
                    if(TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
                        tip = "拼多多广告SDK初始化失败, appKey不能为空";
                    } else {
                        // A context that is not an Application throws ClassCastException here,
                        // which the catch below reports as a failed init.
                        AdManager.getInstance().init((Application) context, id, key, direct);
                        initialized = true;
                    }
                    BLogger.d("UAD_LOG",tip,true);
                    // 上报事件
                    AdEventReporter2.reportInit("pdd", initialized?1:0, "");
                }
            } catch (Exception e) {
                AdEventReporter2.reportInit("pdd", 0, e.getMessage()!=null?e.getMessage():"");
                BLogger.e("UAD_LOG","拼多多SDK初始化失败",true);
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests one reward video for adSlot. The ready and price callbacks hand the wrapper to the
     * listener and clear the fallback chain. Failures go to the fallback chain first and reach the
     * listener only when no fallback remains. When preload is set, a unit already in cache is
     * skipped and show reports are not sent.
     */
    public static void loadRewardVideo(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdFallback fallback, final String origin, final boolean preload) {
        // A slot and a prior successful initSdk are required. Without them the listener gets 60001
        // and no fallback is tried.
        if (null == adSlot || !initialized) {
            if(null != listener) {
                listener.onError(60001, "请求PDD激励视频广告错误");
            }
            AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "pdd", 60001, "");
            Log.e("UAD_LOG", "请求PDD激励视频广告错误 60001");
            return;
        }
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG","请求PDD激励视频广告 unitId=" + adSlot.getUnitId(), !preload);
        if (preload) {
            // A preload for a unit that already has a cached ad stops here and clears the fallback
            // chain, so no request is made.
            if (CacheChecker.hasCachedForPlacement(adSlot.getUnitId())) {
                if (null != fallback) {
                    fallback.clear();
                }
                return;
            }
        }
        AdEventReporter2.cacheSlot(adSlot, "pdd", preload);
        // Every callback below shares this wrapper. Its ad info stays null until onReady or
        // onPriceChanged runs.
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(null, "pdd");
        // The screen size comes from the current activity. Without one, the load passes to the
        // next fallback, and the listener is not told if no fallback is left.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            if (null == fallback || fallback.isExhausted()) {
                return;
            }
            fallback.onAdFailed("pdd");
            return;
        }
        AdSlot slot = new AdSlot(
                adSlot.getUnitId(),
                DeviceUtil.getScreenWidth(UnionActivityUtils.getInstance().getCurrentActivity()),
                DeviceUtil.getScreenHeight(UnionActivityUtils.getInstance().getCurrentActivity()),
                1);

        RewardVideoAdListener callback = new RewardVideoAdListener() {

            // Per-load flag that limits the download-start report and the install watch to the
            // first click.
            private boolean installListenerAdded = false;

            @Override
            public void onVideoComplete() {
                if (null != wrapper.getAdInteractionListener()) {
                    wrapper.getAdInteractionListener().onVideoComplete();
                }
                AdEventReporter2.reportComplete(wrapper.getAdInfo());
            }

            @Override
            public void onAdShow() {
                // Stamps the shared show time that onAdClose later subtracts.
                lastShowTime = System.currentTimeMillis();
                if (null != wrapper.getAdInfo()) {
                    wrapper.getAdInfo().setEcpmScore(wrapper.getCacheTime());
                }
                if (null != wrapper.getAdInteractionListener()) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
                AdEventReporter2.reportImpress(wrapper.getAdInfo());
                // The keyboard check started here is stopped in onAdClose.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (wrapper.getAdInfo() != null) {
                    AdBridge.init(wrapper.getAdInfo().getPackageName());
                }
            }

            @Override
            public void onAdClose(CloseType closetype) {
                try {
                    if (null != wrapper.getAdInteractionListener()) {
                        wrapper.getAdInteractionListener().onAdClose();
                    }

                    AdEventReporter2.reportClose(wrapper.getAdInfo());
                    AdEventReporter2.reportExposure(wrapper.getAdInfo(), System.currentTimeMillis() - lastShowTime);

                    // After close, this ad's slot is queued for a waterfall preload. If the ad
                    // info is null, the lookup below throws and the empty catch hides it, so the
                    // preload and the keyboard-check stop are both skipped.
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    List<Long> ids = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    ids.add(biddingSlotId == wrapper.getAdInfo().getSlotId() ||
                            highestSlotId == wrapper.getAdInfo().getSlotId() ||
                            otherAdSlotId == wrapper.getAdInfo().getSlotId()
                            ? (wrapper.getAdInfo().getExpireTime() > 0 ? wrapper.getAdInfo().getExpireTime() : wrapper.getAdInfo().getSlotId()) :
                            wrapper.getAdInfo().getSlotId());
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, ids, true);
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSkippedVideo() {
                if (null != wrapper.getAdInteractionListener()) {
                    wrapper.getAdInteractionListener().onSkippedVideo();
                }
                AdEventReporter2.reportSkip(wrapper.getAdInfo());
            }

            @Override
            public void onAdClick() {
                if (null != wrapper.getAdInteractionListener()) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter2.reportClick(wrapper.getAdInfo());
                if (null != wrapper.getAdInfo()) {
                    if (wrapper.getAdInfo().isApp()) {
                        if (!installListenerAdded) {
                            AdEventReporter2.reportDownloadStart(wrapper.getAdInfo());
                            addSspInstallListener(wrapper.getAdInfo().getPackageName(), wrapper.getAdInfo());
                            installListenerAdded = true;
                        }
                    }
                }
            }

            @Override
            public void onReward() {
                if (null != wrapper.getAdInteractionListener()) {
                    // The reward is always verified with a fixed amount of 3000 and the name
                    // "coin", whatever the SDK reports.
                    wrapper.getAdInteractionListener().onRewardVerify(true, 3000, "coin");
                }
                AdEventReporter2.reportReward(wrapper.getAdInfo());
            }
        };
        final RewardVideoRequest rewardvideo = new RewardVideoRequest();
        rewardvideo.setAdListener(callback);
        wrapper.setPddAd(rewardvideo);
        // Either onReady or onPriceChanged can deliver the ad. Both build the same AdRecord and
        // differ only in where the price comes from.
        AdManager.getInstance().loadWithListener(rewardvideo, slot, new RewardVideoListener() {
            @Override
            public void onReady() {
                AdRecord adRecord = AdRecord.getInstancePdd(adSlot.getSlotId(), adSlot.getUnitId(), wrapper.getPddAd());
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                // onReady takes the cpm configured on the slot.
                adRecord.setCpm(adSlot.getCpm());
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setValidTime(adSlot.getValid_time());
                // createdAt briefly holds the load duration in millis so that reportFill carries
                // it. It is reset to 0 straight after, so show and later reports see 0.
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adRecord.setTemplateType(adSlot.getReq_count());
                adRecord.setLayoutType(adSlot.getRty_cn());
                adRecord.setFlagD(adSlot.isIs_force());
                wrapper.setAdInfo(adRecord);
                // 上报广告成功填充
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0);
                if (!preload) {
                    AdEventReporter2.reportShow(adRecord);
                }
                if (listener != null) {
                    listener.onLoad(wrapper);
                }
                BLogger.d("UAD_LOG","请求PDD激励视频广告成功", !preload);
                if (fallback != null) {
                    fallback.clear();
                }
            }

            @Override
            public void onPriceChanged(int proType) {
                AdRecord adRecord = AdRecord.getInstancePdd(adSlot.getSlotId(), adSlot.getUnitId(), wrapper.getPddAd());
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                // proType is the bid price in hundredths, so 1234 is formatted as "12.34".
                adRecord.setProType(proType);
                try {
                    // String.format uses the default locale, which may write a comma as the
                    // decimal separator. The replace turns "12,34" into "12.34".
                    String cpm = String.format("%.2f",
                            Float.valueOf(proType / 100f)).replace(",", ".");
                    adRecord.setCpm(cpm);
                } catch (Exception e) {
                    // If formatting fails, the record keeps whatever cpm it had and loading
                    // continues.
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setValidTime(adSlot.getValid_time());
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adRecord.setTemplateType(adSlot.getReq_count());
                adRecord.setLayoutType(adSlot.getRty_cn());
                adRecord.setFlagD(adSlot.isIs_force());
                wrapper.setAdInfo(adRecord);
                // 上报广告成功填充
                AdEventReporter2.reportFill(adRecord);
                // Same reset as in onReady: only the fill report carries the load duration.
                adRecord.setCreatedAt(0);
                if (!preload) {
                    AdEventReporter2.reportShow(adRecord);
                }
                if (listener != null) {
                    listener.onLoad(wrapper);
                }
                BLogger.d("UAD_LOG","请求PDD bidding激励视频广告成功", !preload);
                if (fallback != null) {
                    fallback.clear();
                }
            }

            @Override
            public void onError(Exception ex) {
                BLogger.e("UAD_LOG","请求PDD激励视频广告失败 " + ex.getMessage(), !preload);
                if (preload) {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "pdd", 60007, ex.getMessage());
                } else {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "pdd", 60007, ex.getMessage());
                }

                // The fallback chain comes first. The listener only sees 60007 once the fallback
                // is absent or exhausted.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.onAdFailed("pdd");
                } else if (listener != null) {
                    listener.onError(60007, ex.getMessage());
                }
            }
        }, 0);
    }

    /**
     * Passes a non-null request to AdManager.show and ignores null.
     */
    public static void release(RewardVideoRequest rewardvideo) {
        if (rewardvideo != null) {
            AdManager.getInstance().show(rewardvideo);
        }
    }

    /**
     * Maps package names to the ad records of click-started downloads. It is created on first use,
     * and its keys are held weakly, as WeakHashMap does.
     */
    private static WeakHashMap<String, AdRecord> sspInstallListeners;

    /**
     * Empty package names and null records are ignored. A later record for the same package
     * replaces the earlier one.
     */
    public static void addSspInstallListener(String pkgName, AdRecord record) {
        if (TextUtils.isEmpty(pkgName)) return;
        if (record == null) return;
        if (sspInstallListeners == null) {
            sspInstallListeners = new WeakHashMap<>();
        }
        Log.d("UAD_LOG", "添加进SSP安装监听队列 " + pkgName);
        sspInstallListeners.put(pkgName, record);
    }

}
