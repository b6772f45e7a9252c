/*
 * Bridges the union ad layer to the KS ad SDK: it starts the SDK once, loads feed, full-screen,
 * interstitial, reward, splash and draw ads, and wraps each returned ad with an AdRecord built
 * from the UnionAdSlot. Most load methods follow one path: parse the unit id, build a KsScene,
 * call the SDK load manager, and in the callback either pass the failure on or build records and
 * report fills. On a failure or an empty result, the AdFallback gets the failure if it is present
 * and not exhausted; otherwise the listener gets it. Most load methods need initSdk to have
 * succeeded first. The bidding methods send win and loss prices back to the SDK ad objects, and a
 * static map holds records until an install is reported.
 */
package com.lannevel.union.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionFeedAdImpl;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.cache.BiddingReportUtil;
import com.lannevel.union.sdk.cache.CacheChecker;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.report.AdEventReporter2;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 快手
 */
public class KsAdAdapter {
    /**
     * Set only after KsAdSDK.init returns without throwing. The feed, full-screen, reward, splash
     * and draw loaders check it, and the interstitial loader checks for a null load manager
     * instead.
     */
    private static boolean sdkInitialized;
    /**
     * Created on the first addInstallListener call and shared by all callers. Its keys are weak,
     * so an entry can drop out once nothing else holds its ideaId string.
     */
    private static WeakHashMap<String, AdRecord> installListeners;

    /**
     * Converts the display width from pixels to dp and adds 0.5, for feed slots that set no width.
     * For example, 1080 px at density 3.0 gives 360 dp and returns 360.5, which loadFeedAd then
     * truncates to 360.
     */
    private static float getScreenWidthDp(Context context) {
        // With no context, a fixed 640 dp width is used.
        if (context == null) return 640.0f;
        float scale = context.getResources().getDisplayMetrics().density;
        // A density of zero or less is replaced by 1.0, so the division below can't divide by zero
        // or flip the sign.
        float value = scale <= 0 ? 1.0f : scale;
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels / value;
        return 0.5f + screenWidth;
    }

    /**
     * Sends a win notice to KS only when win and loss are the same ad kind, either both reward
     * video, both splash or both interstitial, or a reward video with no loser. Any other pairing
     * returns without reporting. Every exception is caught and reported as a third_bidding_win
     * error, so callers never see it.
     */
    public static void sendBiddingWin(long slotId,Object win,Object loss) {
        // Any parse failure or cast failure in the branches below ends up in the catch at the
        // bottom. Nothing is thrown to the caller.
        try {
            AdRecord record;
            // This branch sends a price in hundredths. The loser's ecpm string is scaled by 100,
            // so "12.5" becomes 1250. With no loser, the slot's average cpm is scaled by 100
            // instead.
            if (win instanceof UnionRewardVideoAd && (loss == null || loss instanceof UnionRewardVideoAd)) {
                if (win == null || ((UnionRewardVideoAd) win).getAdInfo() == null) return;
                double hPrice;
                if (loss != null) {
                    // getLowestCpm is looked up by the loser's own slot id, not the slotId
                    // argument. Its value is used only when the loser's ecpm string is the literal
                    // "1".
                    hPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loss).getAdInfo().getSlotId());
                    double price;
                    if ("1".equals(((UnionRewardVideoAd) loss).getAdInfo().getEcpmValue())) {
                        // The lowest cpm is turned into a string and parsed again, which gives the
                        // same number as a double.
                        price = Double.parseDouble(hPrice + "");
                    } else {
                        price = Double.parseDouble(((UnionRewardVideoAd) loss).getAdInfo().getEcpmValue());
                    }
                    hPrice = price * 100;
                    BiddingReportData d = BiddingReportUtil.buildWinReport("ks", (UnionRewardVideoAd) win, (UnionRewardVideoAd) loss);
                    // A non-empty source in the built report overrides the price with the report's
                    // cpm times 100. It also writes that cpm and the source onto the loser's
                    // record, so later reports carry the override.
                    if (!TextUtils.isEmpty(d.getSource())) {
                        hPrice = d.getReportCpm() * 100;
                        ((UnionRewardVideoAd) loss).getAdInfo().setEcpmRaw(hPrice / 100 + "");
                        ((UnionRewardVideoAd) loss).getAdInfo().setCpmText(d.getSource());
                    }
                } else {
                    // With no loser, the slot's average cpm times 100 is the price.
                    hPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                // setBidEcpm gets the winner's proType as the first argument, and the price is
                // truncated to long. When wf_switch is "2", the reward loader sets proType to the
                // ad's ECPM.
                BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) win).getAdInfo().getProType(), true);
                ((RewardVideoAdWrapper) win).getKsAd().setBidEcpm(((UnionRewardVideoAd) win).getAdInfo().getProType(), (long) hPrice);
                // The winner's record is what reportBiddingCompare receives below.
                record = ((UnionRewardVideoAd) win).getAdInfo();
            } else if (win instanceof UnionSplashAd && loss instanceof UnionSplashAd) {
                if (win == null || ((UnionSplashAd) win).getAdInfo() == null) return;
                // The ecpm string may carry decimals, such as "12.5", so it is parsed as a double
                // and scaled by 100 before the truncation to long.
                long hPrice = (long) (Double.parseDouble(((UnionSplashAd) loss).getAdInfo().getEcpmValue()) * 100);
                // As in the interstitial branch, the price comes only from the loser's ecpm
                // string. There is no lowest-cpm or report-data adjustment here.
                BLogger.d("UAD_BIDDING_LOG", "开屏KS sendWinNotification setBidEcpm=" + hPrice, true);
                ((UnionSplashAd) win).getKsSplashAd().setBidEcpm(((UnionSplashAd) win).getAdInfo().getProType(), hPrice);
                record = ((UnionSplashAd) win).getAdInfo();
            } else if (win instanceof UnionInteractionAd && loss instanceof UnionInteractionAd) {
                if (win == null || ((UnionInteractionAd) win).getAdInfo() == null) return;
                BLogger.d("UAD_BIDDING_LOG", "插屏KS sendWinNotification setBidEcpm=" + ((UnionInteractionAd) win).getAdInfo().getProType(), true);
                // For example, an ecpm of "8.3" gives a price of 830 after scaling by 100 and
                // truncation.
                long hPrice = (long) (Double.parseDouble(((UnionInteractionAd) loss).getAdInfo().getEcpmValue()) * 100);
                ((UnionInteractionAd) win).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) win).getAdInfo().getProType(), hPrice);
                record = ((UnionInteractionAd) win).getAdInfo();
            } else {
                return;
            }
            // This runs only when one of the three branches completed. Every unmatched type
            // pairing returned earlier without reporting.
            AdEventReporter2.reportBiddingCompare("ks", slotId, record, loss, "third_bidding_win");
        } catch (Exception e) {
            // The exception's localized message is reported, and nothing is rethrown.
            AdEventReporter2.reportThirdBiddingError("ks", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the losing KS ad which price beat it, through reportAdExposureFailed. Each branch is
     * chosen when either side has the matching ad type. The winning price is computed in
     * hundredths, and a comparison event is reported afterwards. Any exception is logged and
     * reported as a third_bidding_loss error.
     */
    public static void sendBiddingLoss(long slotId, Object win, Object loss, int lossReason) {
        try {
            AdRecord record;
            // The reward branch handles two cases: a winner that has ad info, or no winner but a
            // loser. Any other combination returns without reporting.
            if (win instanceof UnionRewardVideoAd || loss instanceof UnionRewardVideoAd) {
                if (win != null && ((UnionRewardVideoAd) win).getAdInfo() != null) {

                    // The lowest cpm comes from the winner's slot and stands in only when the
                    // winner's ecpm string is "1". Otherwise that string is parsed, so "15" gives
                    // 1500 after scaling.
                    int localPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) win).getAdInfo().getSlotId());
                    double price;
                    if ("1".equals(((UnionRewardVideoAd) win).getAdInfo().getEcpmValue())) {
                        price = Double.parseDouble(localPrice + "");
                    } else {
                        price = Double.parseDouble(((UnionRewardVideoAd) win).getAdInfo().getEcpmValue());
                    }
                    double hPrice = price * 100;

                    // winBidder goes only into the log lines. "gdt" maps to "ylh", "tt" stays
                    // "tt", and every other source logs as "ks".
                    String winBidder;
                    if ("gdt".equals(((UnionRewardVideoAd) win).getAdInfo().getSource())) {
                        winBidder = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) win).getAdInfo().getSource())) {
                        winBidder = "tt";
                    } else {
                        winBidder = "ks";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=" + hPrice + " win_bidder=" + winBidder, true);
                    // The report data can only lower the price sent to the SDK. For example, with
                    // hPrice at 1500 and a report cpm of 12, it drops to 1200. The loser's record
                    // then takes the new cpm and the report's source.
                    BiddingReportData d = BiddingReportUtil.buildLossReport("ks", (UnionRewardVideoAd) win, (UnionRewardVideoAd) loss);
                    if (!TextUtils.isEmpty(d.getSource())) {
                        if (hPrice > d.getReportCpm() * 100) {
                            hPrice = d.getReportCpm() * 100;
                            ((UnionRewardVideoAd) loss).getAdInfo().setEcpmRaw(hPrice / 100 + "");
                            ((UnionRewardVideoAd) loss).getAdInfo().setCpmText(d.getSource());
                            BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=" + hPrice + " win_bidder=" + winBidder, true);
                        }

                    }

                    // winEcpm is an int, so the double price is truncated. For example, 1234.9 is
                    // sent as 1234.
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) hPrice;
                    ((RewardVideoAdWrapper) loss).getKsAd().reportAdExposureFailed(2, reason);
                    record = ((UnionRewardVideoAd) win).getAdInfo();
                } else if (win == null && loss != null) {
                    // With no winner, the slot's average cpm is sent as the winning price. In this
                    // branch it is sent with the same ×100 scaling.
                    double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    // "onLine" appears only in the log, as the winner label when there is no
                    // winner.
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=" + cpm + " win_bidder=onLine", true);
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) cpm;
                    ((RewardVideoAdWrapper) loss).getKsAd().reportAdExposureFailed(2, reason);
                    // No winner means there is no winning record, so a null record goes to
                    // reportBiddingCompare.
                    record = null;
                } else {
                    return;
                }
            } else if (win instanceof UnionSplashAd || loss instanceof UnionSplashAd) {
                // Splash and interstitial skip the lowest-cpm and report-data steps. They use the
                // winner's ecpm times 100, or the slot's average cpm times 100 when there is no
                // winner.
                double hPrice = win != null ? Double.parseDouble(((UnionSplashAd) win).getAdInfo().getEcpmValue()) * 100 : AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) hPrice;
                ((UnionSplashAd) loss).getKsSplashAd().reportAdExposureFailed(2, reason);
                // The record is taken from the winner only when one exists, the same as in the
                // interstitial branch.
                record = win != null ? ((UnionSplashAd) win).getAdInfo() : null;
            } else if (win instanceof UnionInteractionAd || loss instanceof UnionInteractionAd) {
                double hPrice = win != null ? Double.parseDouble(((UnionInteractionAd) win).getAdInfo().getEcpmValue()) * 100 : AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) hPrice;
                ((UnionInteractionAd) loss).getKsInterstitialAd().reportAdExposureFailed(2, reason);
                record = win != null ? ((UnionInteractionAd) win).getAdInfo() : null;
            } else {
                return;
            }
            // This is reached only after one of the branches has called reportAdExposureFailed.
            AdEventReporter2.reportBiddingCompare("ks", slotId, record, loss, "third_bidding_loss");
        } catch (Exception e) {
            // The failure is both logged and reported, with the plain message in the log and the
            // localized message in the report.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter2.reportThirdBiddingError("ks", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Starts the KS SDK at most once per process. An empty appId, or an SDK that is already
     * running, returns with no report.
     */
    public static void initSdk(Context context, String appId, boolean isDebug) {
        try {
            // Once started, later calls return here even with a different appId or debug flag.
            if (TextUtils.isEmpty(appId) || sdkInitialized) return;
            // The app's package name is passed as the app name, and notifications are switched on.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .appName(context.getPackageName())
                    .showNotification(true)
                    .debug(isDebug)
                    .build());
            // This is set only after init returns. A throwing init leaves it false, so a later
            // call tries again.
            sdkInitialized = true;
            AdEventReporter2.reportInit("ks", 1,"");
            BLogger.d("UAD_LOG", "快手SDK初始化成功",true);
        } catch (Exception e) {
            // A null exception message is reported as an empty string, so the report always gets a
            // string.
            AdEventReporter2.reportInit("ks", 0,e.getMessage()==null?"":e.getMessage());
            BLogger.e("UAD_LOG", "快手SDK初始化失败",true);
            e.printStackTrace();
        }
    }

    /**
     * Shows a loaded interstitial on the given activity with a fixed play config. With no ad, it
     * reports a no-show with a null record instead.
     */
    public static void showInterstitialAd(final KsInterstitialAd ksInterstitialAd, AdRecord record, Activity activity) {
        if (ksInterstitialAd != null) {
            // The config always answers: no show scene, portrait, no skip at thirty seconds, sound
            // off. Its setters do nothing, so the SDK can't change these values through them.
            ksInterstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig() {
                @Override
                public String getShowScene() {
                    return null;
                }

                @Override
                public boolean isShowLandscape() {
                    return false;
                }

                @Override
                public boolean isSkipThirtySecond() {
                    return false;
                }

                @Override
                public boolean isVideoSoundEnable() {
                    return false;
                }

                @Override
                public void setShowLandscape(boolean showLandscape) {

                }

                @Override
                public void setShowScene(String showScene) {

                }

                @Override
                public void setSkipThirtySecond(boolean skipThirtySecond) {

                }

                @Override
                public void setVideoSoundEnable(boolean videoSoundEnable) {

                }
            });
        } else {
            // The cast selects the reportNoShow overload that takes an AdRecord.
            AdEventReporter2.reportNoShow((AdRecord)null, "ks");
        }
    }

    /**
     * Loads feed ads sized from the slot and turns each one into a UnionFeedAdImpl with its own
     * record. A null slot or an SDK that hasn't started fails at once with error 60006.
     */
    @SuppressWarnings("deprecation")
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdFallback fallback, final String from, final boolean fromCache) {
        if (slot != null && sdkInitialized) {
            // A width of 0 means the screen width in dp is used. Other widths are taken as dp and
            // truncated to int before dp2px.
            float expressWidth = slot.getExpressViewWidth() == 0 ?
                    getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
            int width = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressWidth);
            float expressViewHeight = slot.getExpressViewHeight();
            // The height is converted from dp as it is, so a slot height of 0 gives a 0 px request
            // height.
            int height = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressViewHeight);
            BLogger.d("UAD_LOG", "请求KS信息流广告 unitId = " + slot.getUnitId()+" expressViewWidth="+expressWidth+" width="+width+" height="+height);
            //加载信息流
            long unitId = 0;
            // A unit id that doesn't parse leaves 0, and the request still goes out with posId 0.
            try {
                unitId = Long.parseLong(slot.getUnitId());
            } catch (Exception ignored) {
            }
            KsScene scene = new KsScene.Builder(unitId)
                    .width(width)
                    .height(height)
                    .adNum(slot.getAdCount())
                    .build();
            AdEventReporter2.reportRealSlot(slot, "ks");
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // The fallback takes the failure while it has sources left. The listener gets
                    // the error only when there is no fallback or it is exhausted.
                    if(fallback != null && !fallback.isExhausted()) {
                        fallback.onAdFailed("ks");
                    }else {
                        if (listener != null)
                            listener.onError(code, msg);
                    }
                    // Load errors are reported only for requests made outside the cache path.
                    if(!fromCache) {
                        AdEventReporter2.reportAdErrorWithSlot(slot, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
                }

                @Override
                public void onFeedAdLoad(List<KsFeedAd> adList) {
                    // An empty list is treated as a failure. Unlike onError above, its 60008
                    // report is sent whether or not the request came from the cache.
                    if (adList == null || adList.size() == 0) {
                        if(fallback != null && !fallback.isExhausted()) {
                            fallback.onAdFailed("ks");
                        }else {
                            if (listener != null)
                                listener.onError(-1, "请求KS信息流模版广告无返回数据");
                        }
                        AdEventReporter2.reportAdErrorBySlotId(slot.getSlotId(), "ks", 60008, "");
                        BLogger.e("UAD_LOG", "请求KS信息流模版广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> mData = new ArrayList<>();
                    for (int i = 0; i < adList.size(); i++) {
                        // Each returned ad gets its own record. The slot's width and height go
                        // into scale and rate, and the template goes into tagId.
                        AdRecord record = AdRecord.getInstanceKs(slot.getSlotId(), slot.getUnitId(), adList.get(i));
                        record.setOrigin(from);
                        record.setAppInfo(slot.getAppInfo());
                        record.setWebInfo(slot.getWebInfo());
                        record.setTagId(slot.getTemplate());
                        record.setScale(slot.getExpressViewWidth());
                        record.setRate(slot.getExpressViewHeight());
                        record.setCpm(slot.getCpm());
                        record.setEcpmRank(slot.getWf_switch());
                        record.setWfSort(slot.getWf_sort());
                        record.setValidTime(slot.getValid_time());
                        UnionFeedAd ad = new UnionFeedAdImpl(adList.get(i), record, fromCache, slot);
                        // Without a listener, ads are not collected, but fills are still reported
                        // below for each one.
                        if (listener != null)
                            mData.add(ad);
                        AdEventReporter2.reportFill(record);
                        BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 "+ad.toString());
                    }
                    if (listener != null)
                        listener.onLoad(mData);
                }
            });
        } else {
            if (listener != null)
                listener.onError(60006, "请求KS信息流广告错误");
            // The listener always sees 60006, but the report says 60001 when the SDK has started,
            // which here means the slot was null. A null slot is reported with slot id 0.
            AdEventReporter2.reportAdErrorBySlotId(slot!=null?slot.getSlotId():0, "ks", sdkInitialized?60001:60006, "");
            BLogger.e("UAD_LOG", "请求KS信息流广告错误 60006",true);
        }
    }

    /**
     * Loads one full-screen video and wraps it with its record. Success is handed to the listener
     * and clears the fallback. Errors and empty results follow the fallback-or-listener rule.
     */
    public static void loadFullScreenVideoAd2(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final AdFallback fallback, final String from, final boolean fromCache) {
        if (slot != null && sdkInitialized) {
            //选择第一个视频，不管有几个
            slot.setAdCount(1);
            // Only the first returned ad is used, so the request count is forced to 1 before
            // logging.
            BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + slot.getAdCount(),fromCache?false:true);
            //加载
            long unitId = 0;
            try {
                unitId = Long.parseLong(slot.getUnitId());
            } catch (Exception ignored) {
            }
            KsScene scene = new KsScene.Builder(unitId)
                    .build();
            // The slot is passed to cacheSlot with the fromCache flag, not to reportRealSlot as in
            // the feed loader.
            AdEventReporter2.cacheSlot(slot, "ks", fromCache);
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (fromCache) {
                        AdEventReporter2.reportAdErrorWithSlot(slot, "ks", 60007, code + ":" + msg);
                    } else {
                        AdEventReporter2.reportAdErrorWithSlot(slot, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + code + " : " + msg,fromCache?false:true);
                    // The error is reported before the fallback or listener runs, so a fallback
                    // that starts another source runs after this report.
                    if(fallback != null && !fallback.isExhausted()) {
                        fallback.onAdFailed("ks");
                    }else {
                        if (listener != null) listener.onError(code, msg);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        if(fallback != null && !fallback.isExhausted()) {
                            fallback.onAdFailed("ks");
                        }else {
                            if (listener != null)
                                listener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                        if (fromCache) {
                            AdEventReporter2.reportAdErrorBySlotId(slot.getSlotId(), "ks", 60008, "");
                        } else {
                            AdEventReporter2.reportAdErrorBySlotId(slot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据",fromCache?false:true);
                    } else {
                        // Only list element 0 is wrapped. Any further ads in the list are ignored.
                        AdRecord record = AdRecord.getInstanceKs(slot.getSlotId(), slot.getUnitId(), list.get(0));
                        record.setOrigin(from);
                        record.setAppInfo(slot.getAppInfo());
                        record.setWebInfo(slot.getWebInfo());
                        record.setCpm(slot.getCpm());
                        record.setValidTime(slot.getValid_time());
                        record.setWfSort(slot.getWf_sort());
                        record.setEcpmRank(slot.getWf_switch());
                        // The price is fixed at "1", and the cpm comes from the slot, not from the
                        // ad.
                        record.setPrice("1");
                        // createdAt holds the time since the slot started fetching, in
                        // milliseconds, only for the reportFill call. It is reset to 0 right
                        // after, so later reports carry 0.
                        record.setCreatedAt(System.currentTimeMillis() - slot.getStartFetchTime());
                        record.setTemplateType(slot.getReq_count());
                        record.setLayoutType(slot.getRty_cn());
                        record.setFlagD(slot.isIs_force());
                        FullScreenVideoAdWrapper wrapper = new FullScreenVideoAdWrapper(list.get(0), record);
                        AdEventReporter2.reportFill(record);
                        record.setCreatedAt(0);
                        // For direct requests a show is reported at load time. Cached loads skip
                        // it here.
                        if (!fromCache)
                            AdEventReporter2.reportShow(record);
                        BLogger.d("UAD_LOG", "请求KS全屏视频广告成功",fromCache?false:true);
                        if (listener != null) listener.onLoad(wrapper);
                        // A success clears the fallback, so it drops any remaining sources for
                        // this request.
                        if (fallback != null){
                            fallback.clear();
                        }
                    }
                }

                // The cached-result callback is left empty, so only onFullScreenVideoAdLoad
                // delivers ads.
                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                }

            });
        } else {
            if (listener != null)
                listener.onError(60006, "请求KS全屏视频广告错误");
            if (fromCache) {
                AdEventReporter2.reportAdErrorBySlotId(slot!=null?slot.getSlotId():0, "ks", sdkInitialized?60001:60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(slot!=null?slot.getSlotId():0, "ks", sdkInitialized?60001:60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006",true);
        }
    }

    /**
     * Loads interstitial ads, one per request. Unlike the other loaders, it doesn't check
     * sdkInitialized. It checks for a null load manager instead, reporting 60006 and passing the
     * failure to the fallback or listener.
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdFallback fallback, final String from, final boolean fromCache) {
        // The slot is read here without a null check.
        BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = " + slot.getAdCount()+" unitId = "+slot.getUnitId());
        //加载
        long unitId = 0;
        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception ignored) {
        }
        KsScene scene = new KsScene.Builder(unitId)
                .adNum(1)
                .build();
        AdEventReporter2.reportRealSlot(slot, "ks");
        // A null load manager is treated as an SDK that hasn't started. The listener, when
        // reached, gets 60007 while the report carries 60006.
        if(KsAdSDK.getLoadManager() == null) {
            if(fallback != null && !fallback.isExhausted()) {
                fallback.onAdFailed("ks");
            }else {
                if (listener != null) listener.onError(60007, "ks sdk not init");
            }
            AdEventReporter2.reportAdErrorBySlotId(slot.getSlotId(), "ks", 60006, "");
            return;
        }
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                if(fallback != null && !fallback.isExhausted()) {
                    fallback.onAdFailed("ks");
                }else {
                    if (listener != null)
                        listener.onError(code, msg);
                }

                AdEventReporter2.reportAdErrorWithSlot(slot, "ks", 60007, code + ":" + msg);
                BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 " + code + " : " + msg);
            }

            @Override
            public void onRequestResult(int code) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list == null || list.size() == 0) {
                    if(fallback != null && !fallback.isExhausted()) {
                        fallback.onAdFailed("ks");
                    }else {
                        if (listener != null) listener.onError(-1, "请求KS模版插屏广告无返回数据");
                    }

                    AdEventReporter2.reportAdErrorBySlotId(slot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> mData = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdRecord record = AdRecord.getInstanceKs(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    record.setOrigin(from);
                    record.setAppInfo(slot.getAppInfo());
                    record.setWebInfo(slot.getWebInfo());
                    record.setTagId(slot.getTemplate());
                    record.setScale(slot.getExpressViewWidth());
                    record.setRate(slot.getExpressViewHeight());
                    // A failure while setting the cpm is only logged. The record then keeps
                    // whatever cpm it had, and loading goes on.
                    try {
                        String cpm = "";
                        // With wf_switch "2", the ad's own ECPM is used. proType gets the raw
                        // value, and the cpm becomes that value divided by 100 to two decimals.
                        // For example, 1250 becomes "12.50". The comma replacement keeps a dot
                        // separator where the default locale formats with a comma.
                        if ("2".equals(slot.getWf_switch())) {//比价
                            record.setProType(list.get(i).getECPM());
                            cpm = String.format("%.2f", list.get(i).getECPM() / 100f).replace(",", ".");
                        } else {
                            cpm = slot.getCpm();
                        }
                        record.setCpm(cpm);
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    record.setLayoutType(slot.getRty_cn());
                    record.setEcpmRank(slot.getWf_switch());
                    record.setWfSort(slot.getWf_sort());
                    record.setValidTime(slot.getValid_time());
                    // createdAt carries the fetch time only for reportFill and is reset to 0
                    // afterwards, as in the full-screen loader.
                    record.setCreatedAt(System.currentTimeMillis() - slot.getStartFetchTime());
                    InteractionAdImpl ksAd = new InteractionAdImpl(list.get(i), record, fromCache, slot);
                    if (listener != null)
                        mData.add(ksAd);
                    AdEventReporter2.reportFill(record);
                    // Outside the cache path, a show is reported for each ad as soon as it loads.
                    record.setCreatedAt(0);
                    if (!fromCache)
                        AdEventReporter2.reportShow(record);
                    BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 "+ksAd.toString());
                }
                if (listener != null) listener.onLoad(mData);
            }
        });
    }

    /**
     * Loads one reward video and wraps it in a RewardVideoAdWrapper. On a cache-path request whose
     * unit id already has a cached ad, it only clears the fallback and returns without calling the
     * listener.
     */
    public static void loadRewardVideoAd3(final UnionAdSlot slot2, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdFallback fallback, final String from, final boolean fromCache) {
        if (slot2 != null && sdkInitialized) {
            //如果有缓存直接拿缓存
            if (fromCache && CacheChecker.hasCachedForPlacement(slot2.getUnitId())) {
                // Clearing the fallback here stops it from trying other sources, because the
                // cached ad is used instead.
                if (fallback != null) {
                    fallback.clear();
                }
                return;
            }
            //选择第一个视频，不管有几个
            slot2.setAdCount(1);
            // The request count is forced to 1 because only the first returned ad is wrapped.
            BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + slot2.getAdCount(),fromCache?false:true);
            //加载
            long unitId = 0;
            try {
                unitId = Long.parseLong(slot2.getUnitId());
            } catch (Exception ignored) {
            }
            KsScene scene = new KsScene.Builder(unitId)
                    .build();
            AdEventReporter2.cacheSlot(slot2, "ks", fromCache);
            // With no load manager, the failure goes to the fallback or the listener, and no error
            // is reported.
            if(KsAdSDK.getLoadManager() == null) {
                if(fallback != null && !fallback.isExhausted()) {
                    fallback.onAdFailed("ks");
                }else {
                    if (listener != null) listener.onError(60007, "ks sdk not init");
                }
                return;
            }
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (fromCache) {
                        AdEventReporter2.reportAdErrorWithSlot(slot2, "ks", 60007, code + ":" + msg);
                    } else {
                        AdEventReporter2.reportAdErrorWithSlot(slot2, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS激励视频广告失败 " + code + " : " + msg,fromCache?false:true);
                    if(fallback != null && !fallback.isExhausted()) {
                        fallback.onAdFailed("ks");
                    }else {
                        if (listener != null) listener.onError(code, msg);
                    }
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        if(fallback != null && !fallback.isExhausted()) {
                            fallback.onAdFailed("ks");
                        }else {
                            if (listener != null) listener.onError(-1, "请求KS激励视频广告无返回数据");
                        }
                        if (fromCache) {
                            AdEventReporter2.reportAdErrorBySlotId(slot2.getSlotId(), "ks", 60008, "");
                        } else {
                            AdEventReporter2.reportAdErrorBySlotId(slot2.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    } else {
                        AdRecord record = AdRecord.getInstanceKs(slot2.getSlotId(), slot2.getUnitId(), list.get(0));
                        record.setOrigin(from);
                        record.setAppInfo(slot2.getAppInfo());
                        record.setWebInfo(slot2.getWebInfo());
                        try {
                            String cpm = "";
                            // As in the interstitial loader, the cpm comes from the ad's ECPM in
                            // hundredths when wf_switch is "2", and from the slot otherwise.
                            // sendBiddingWin later sends the proType set here through setBidEcpm.
                            if ("2".equals(slot2.getWf_switch())) {//比价
                                record.setProType(list.get(0).getECPM());
                                cpm = String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".");
                            } else {
                                cpm = slot2.getCpm();
                            }
                            record.setCpm(cpm);
                        } catch (Exception e) {
                            Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                        }
                        record.setEcpmRank(slot2.getWf_switch());
                        record.setWfSort(slot2.getWf_sort());
                        record.setValidTime(slot2.getValid_time());
                        record.setCreatedAt(System.currentTimeMillis() - slot2.getStartFetchTime());
                        record.setTemplateType(slot2.getReq_count());
                        record.setLayoutType(slot2.getRty_cn());
                        record.setFlagD(slot2.isIs_force());
                        // The wrapper owns both the KS ad and its record. The bidding methods
                        // later reach the SDK ad through getKsAd on this wrapper.
                        RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(list.get(0), record);
                        AdEventReporter2.reportFill(record);
                        record.setCreatedAt(0);
                        if (!fromCache)
                            AdEventReporter2.reportShow(record);
                        BLogger.d("UAD_LOG", "请求KS激励视频广告成功",fromCache?false:true);
                        if (listener != null) listener.onLoad(wrapper);
                        // A success clears the fallback, so no further sources are tried.
                        if (fallback != null){
                            fallback.clear();
                        }
                    }
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }
            });
        } else {
            if (listener != null)
                listener.onError(60006, "请求KS激励视频广告错误");
            if (fromCache) {
                AdEventReporter2.reportAdErrorBySlotId(slot2!=null?slot2.getSlotId():0, "ks", sdkInitialized?60001:60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(slot2!=null?slot2.getSlotId():0, "ks", sdkInitialized?60001:60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006",true);
        }
    }

    /**
     * Loads a single splash ad. The success path calls the listener but neither reports a show nor
     * clears the fallback. Failures follow the fallback-or-listener rule, except when the load
     * manager is null.
     */
    public static void loadSplashAd(final UnionAdSlot slot2, final UnionSplashAd.UnionSplashAdListener listener, final AdFallback fallback, final String from, long timeout, final boolean fromCache) {
        if (slot2 != null && sdkInitialized) {
            AdEventReporter2.reportRealSlot(slot2, "ks");
            long unitId = 0;
            try {
                unitId = Long.parseLong(slot2.getUnitId());
            } catch (Exception ignored) {
            }
            KsScene scene = new KsScene.Builder(unitId)
                    .build();
            // A null load manager goes straight to the listener with 60007, skipping the fallback
            // and the error report.
            if(KsAdSDK.getLoadManager() == null) {
                listener.onError(60007, "ks sdk not init");
                return;
            }
            BLogger.d("UAD_LOG", "请求KS开屏广告："+scene.getPosId());
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (fromCache) {
                        AdEventReporter2.reportAdErrorWithSlot(slot2, "ks", 60007, code + ":" + msg);
                    } else {
                        AdEventReporter2.reportAdErrorWithSlot(slot2, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS开屏广告失败 " + code + " : " + msg,true);
                    if(fallback != null && !fallback.isExhausted()) {
                        fallback.onAdFailed("ks");
                    }else {
                        if (listener != null) listener.onError(code, msg);
                    }
                }

                @Override
                public void onRequestResult(int i) {

                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    // A null splash ad is treated like an empty result: 60008 is reported, then
                    // the fallback or listener is told.
                    if (ksSplashScreenAd == null) {
                        if (fromCache) {
                            AdEventReporter2.reportAdErrorBySlotId(slot2.getSlotId(), "ks", 60008, "");
                        } else {
                            AdEventReporter2.reportAdErrorBySlotId(slot2.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据",true);
                        if(fallback != null && !fallback.isExhausted()) {
                            fallback.onAdFailed("ks");
                        }else {
                            if (listener != null)
                                listener.onError(-1, "请求KS开屏广告无返回数据");
                        }
                    } else {
                        // The record is final here, and its cpm and proType follow the same
                        // wf_switch "2" rule as the other bidding loaders.
                        final AdRecord record = AdRecord.getInstanceKs(slot2.getSlotId(), slot2.getUnitId(), ksSplashScreenAd);
                        record.setOrigin(from);
                        record.setAppInfo(slot2.getAppInfo());
                        record.setWebInfo(slot2.getWebInfo());
                        try {
                            String cpm = "";
                            if ("2".equals(slot2.getWf_switch())) {//比价
                                record.setProType(ksSplashScreenAd.getECPM());
                                cpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100f).replace(",", ".");
                            } else {
                                cpm = slot2.getCpm();
                            }
                            record.setCpm(cpm);
                        } catch (Exception e) {
                            Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                        }
                        record.setWfSort(slot2.getWf_sort());
                        record.setEcpmRank(slot2.getWf_switch());
                        // The unit id is written again from the slot after the record is built.
                        record.setUnitId(slot2.getUnitId());
                        record.setValidTime(slot2.getValid_time());
                        record.setCreatedAt(System.currentTimeMillis() - slot2.getStartFetchTime());
                        UnionSplashAd splashAd = new UnionSplashAdImpl(ksSplashScreenAd, record);
                        AdEventReporter2.reportFill(record);
                        record.setCreatedAt(0);
                        if (listener != null) {
                            listener.onLoad(splashAd);
                        }
                        // The log wording depends on whether the record's ecpm rank is "2".
                        BLogger.d("UAD_LOG", ("2".equals(record.getEcpmRank())?"请求KS bidding开屏广告成功 cpm=":"请求KS开屏广告成功 cpm=") + splashAd.getAdInfo().getEcpmValue());
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onError(60006, "请求KS开屏广告错误");
            AdEventReporter2.reportAdErrorBySlotId(slot2!=null?slot2.getSlotId():0, "ks", sdkInitialized?60001:60006, "");
            BLogger.e("UAD_LOG", "请求KS开屏广告错误60006",true);
        }

    }

    /**
     * Loads draw video ads and wraps each in a UnionDrawVideoAdImpl with the slot's scene. Errors
     * and empty results are reported only outside the cache path.
     */
    @SuppressWarnings("deprecation")
    public static void loadDrawVideoAd(final UnionAdSlot slot2, final AdFallback fallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String from, final boolean fromCache) {
        if (slot2 != null && sdkInitialized) {
            AdEventReporter2.reportRealSlot(slot2, "ks");
            BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + slot2.getAdCount() +" unitId = "+slot2.getUnitId());
            // Unlike the other loaders, a unit id that doesn't parse leaves -1 here, not 0.
            long unitId = -1;
            try {
                unitId = Long.parseLong(slot2.getUnitId());
            } catch (Exception ignored) {
            }
            KsScene scene = new KsScene.Builder(unitId)
                    .adNum(slot2.getAdCount())
                    .build();
            // There is no null check on the load manager here. The sdkInitialized check above is
            // the only guard.
            KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if(fallback != null && !fallback.isExhausted()) {
                        fallback.onAdFailed("ks");
                    }else {
                        if (listener != null)
                            listener.onError(code, msg);
                    }
                    if (!fromCache) {
                        AdEventReporter2.reportAdErrorWithSlot(slot2, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS视频流模版广告失败 " + code + " : " + msg);
                }

                @Override
                public void onDrawAdLoad(List<KsDrawAd> ksDrawAds) {
                    if (ksDrawAds == null || ksDrawAds.isEmpty()) {
                        if(fallback != null && !fallback.isExhausted()) {
                            fallback.onAdFailed("ks");
                        }else {
                            if (listener != null)
                                listener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }
                        if (!fromCache) {
                            AdEventReporter2.reportAdErrorBySlotId(slot2.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
                        return;
                    }
                    List<UnionDrawVideoAd> mData = new ArrayList<>();
                    for (int i = 0; i < ksDrawAds.size(); i++) {
                        // getInstanceKs is called with an extra 0 argument, which the other
                        // loaders here don't pass.
                        AdRecord record = AdRecord.getInstanceKs(slot2.getSlotId(), slot2.getUnitId(), 0, ksDrawAds.get(i));
                        record.setOrigin(from);
                        record.setAppInfo(slot2.getAppInfo());
                        record.setWebInfo(slot2.getWebInfo());
                        record.setScale(slot2.getExpressViewWidth());
                        record.setRate(slot2.getExpressViewHeight());
                        record.setTemplateId(slot2.getScreenType());//全屏和普通视频流的区别
                        record.setTagId(slot2.getTemplate());
                        record.setScale(slot2.getExpressViewWidth());
                        record.setRate(slot2.getExpressViewHeight());
                        record.setCpm(slot2.getCpm());
                        record.setEcpmRank(slot2.getWf_switch());
                        record.setWfSort(slot2.getWf_sort());
                        record.setValidTime(slot2.getValid_time());
                        record.setCreatedAt(System.currentTimeMillis() - slot2.getStartFetchTime());
                        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(ksDrawAds.get(i), record, slot2.getScene(), slot2);
                        // Each ad is added even with no listener, unlike the feed and interstitial
                        // loaders.
                        mData.add(ad);
                        AdEventReporter2.reportFill(record);
                        record.setCreatedAt(0);
                        BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 "+ad.toString());
                    }
                    if (listener != null)
                        listener.onLoad(mData);
                }
            });
        } else {
            // As in the other loaders, the listener sees 60006, while the report says 60001 when
            // the SDK has started and the slot was null.
            if (listener != null)
                listener.onError(60006, "请求KS视频流广告错误");
            if (fromCache) {
                AdEventReporter2.reportAdErrorBySlotId(slot2!=null?slot2.getSlotId():0, "ks", sdkInitialized?60001:60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(slot2!=null?slot2.getSlotId():0, "ks", sdkInitialized?60001:60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS视频流广告错误 60006",true);
        }
    }


    /**
     * Stores a record under its ideaId so that a later reportInstall with the same key can report
     * the install. An empty id or a null record is ignored.
     */
    public static void addInstallListener(String ideaId, AdRecord adRecord) {
        if (!TextUtils.isEmpty(ideaId) && adRecord != null) {
            // The map is created on first use, so reportInstall must handle a null map.
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + ideaId);
            // A second put with the same ideaId replaces the earlier record.
            installListeners.put(ideaId, adRecord);
        }
    }

    /**
     * Reports an install for the record stored under key and removes it, so each stored record is
     * reported at most once. Returns false when nothing is stored under that key.
     */
    public static boolean reportInstall(String key) {
        if (installListeners == null || installListeners.size() == 0) return false;
        // Removing before reporting means a repeat call with the same key returns false.
        AdRecord remove = installListeners.remove(key);
        if (remove != null) {
            BLogger.d("UAD_LOG", "安装KS广告事件上报 "+key);
            AdEventReporter2.reportInstalled(remove);
            return true;
        }
        return false;
    }
}
