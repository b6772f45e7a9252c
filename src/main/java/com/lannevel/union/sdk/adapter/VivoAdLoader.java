/*
 * Loads and shows the Vivo ad SDK's full-screen interstitial video, rewarded video and splash ads,
 * and relays the SDK's callbacks to the union SDK's wrappers, caller listeners and
 * AdEventReporter2. init3 must run first: loadRewardVideo refuses to load until an init callback
 * has set initialized, while the full-screen and splash loaders do not check it. Each loader
 * builds an AdRecord from the UnionAdSlot once the SDK reports ready, reports the fill and hands
 * the wrapper to the caller. On failure it passes control to the AdFallback until that is
 * exhausted. Closing a video ad triggers a waterfall preload, and the two bidding methods pass win
 * and loss prices back to the SDK.
 */
package com.lannevel.union.sdk.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.cache.CacheChecker;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class VivoAdLoader {

    /**
     * Set to true in both the success and the failure init callbacks, so it means "init finished",
     * not "init succeeded". It is never reset, which makes init3 a no-op after the first completed
     * init.
     */
    private static boolean initialized;

    /**
     * Maps package name to AdRecord for app ads clicked in the full-screen and reward paths. It is
     * created lazily by addInstallListener. Because it is a WeakHashMap, an entry can disappear
     * once nothing else holds the key string.
     */
    private static WeakHashMap<String, AdRecord> installListeners;

    /**
     * Wall-clock time of the latest onAdShow from either a full-screen or a reward ad. onAdClose
     * subtracts it to get the exposure time. Both ad types share this one value, so the latest
     * show always overwrites it.
     */
    private static long lastShowTime;

    /**
     * Does nothing when appId is empty or init already completed. The SDK reports the outcome
     * asynchronously through VInitCallback. If init throws synchronously, the exception is only
     * logged and initialized stays false, so a later call can try again.
     */
    public static void init3(Application context, String appId, boolean isDev) {
        if (!TextUtils.isEmpty(appId) && !initialized) {
            try {
                VAdConfig adConfig = new VAdConfig.Builder().setMediaId(appId).setDebug(isDev).build();
                VivoAdManager.getInstance().init(context, adConfig, new VInitCallback() {

                    @Override
                    public void suceess() {
                        initialized = true;
                        AdEventReporter2.reportInit("vv", 1, "");
                        BLogger.d("UAD_LOG", "Vivo SDK初始化成功", true);
                    }

                    @Override
                    public void failed(VivoAdError vivoAdError) {
                        // Failure also marks init as done, so loadRewardVideo will still proceed
                        // and init3 will not retry. The report carries status 0 and "code:msg" as
                        // detail, or an empty detail when the message is null.
                        initialized = true;
                        AdEventReporter2.reportInit("vv", 0, vivoAdError.getMsg() == null ? "" : vivoAdError.getCode()+":"+vivoAdError.getMsg());
                        BLogger.d("UAD_LOG", "Vivo SDK初始化失败：" + vivoAdError.toString(), true);
                    }
                });
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "VivoSDK初始化失败", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载Vivo插屏广告
     */
    public static void loadFullScreenVideo(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener adListener, final AdFallback fallback, final String origin, final boolean isReport) {
        // A null slot is reported under slot id 0 with code 60001 and returns before any SDK call.
        // This loader does not check initialized.
        if (adSlot == null) {
            if (adListener != null) {
                adListener.onError(60001, "请求vivo全屏插屏广告错误");
            }
            if (isReport) {
                AdEventReporter2.reportAdErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0, "vv", 60001, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId((adSlot != null ? adSlot.getSlotId() : 0), "vv", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求vivo全屏插屏广告错误 60001", true);
            return;
        }
        // Records the slot for source "vv" before the request, so the later fill and error reports
        // refer to it.
        AdEventReporter2.cacheSlot(adSlot, "vv", isReport);
        // Created without an SDK ad; setVivoAd runs before loadVideoAd, so onAdReady can read
        // wrapper.getVivoAd().
        final FullScreenVideoAdWrapper wrapper = new FullScreenVideoAdWrapper(null, "vv");
        // A new listener is built on every load, so countDownTimer, downTime and adClicked belong
        // to one ad instance only.
        final UnifiedVivoInterstitialAdListener vloListener = new UnifiedVivoInterstitialAdListener() {
            private CountDownTimer countDownTimer;
            private long downTime;

            @Override
            public void onAdReady() {
                AdRecord adRecord = AdRecord.getInstanceVV(adSlot.getSlotId(), adSlot.getUnitId(), wrapper.getVivoAd(), true);
                adRecord.setSource("vv");
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                adRecord.setCpm(adSlot.getCpm());
                adRecord.setValidTime(adSlot.getValid_time());
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setPrice("1");
                // createdAt briefly holds the load latency for the fill report and is reset to 0
                // right after. For example, a fetch started at 10000 and ready at 10800 reports
                // 800.
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adRecord.setTemplateType(adSlot.getReq_count());
                adRecord.setLayoutType(adSlot.getRty_cn());
                adRecord.setFlagD(adSlot.isIs_force());
                wrapper.setAdInfo(adRecord);
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0L);
                // Non-isReport loads also send reportShow immediately. Their log lines are printed
                // only in that mode as well.
                if (!isReport) {
                    AdEventReporter2.reportShow(adRecord);
                }
                if (adListener != null) {
                    adListener.onLoad(wrapper);
                }
                BLogger.d("UAD_LOG", "请求vivo全屏视频广告成功", !isReport);
                // A successful load clears the fallback so that no further source is tried.
                if (fallback != null) {
                    fallback.clear();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // The body is wrapped so that any exception, including one from a null error
                // object, is swallowed rather than thrown into the SDK.
                try {
                    BLogger.e("UAD_LOG", "请求vivo全屏视频广告失败 " + vivoAdError.getCode() + " : " + vivoAdError.getMsg() + " isBuff:" + isReport, !isReport);
                    if (isReport) {
                        AdEventReporter2.reportAdErrorWithSlot(adSlot, "vv", 60007, vivoAdError.getCode() + ":" + vivoAdError.getMsg());
                    } else {
                        AdEventReporter2.reportAdErrorWithSlot(adSlot, "vv", 60007, vivoAdError.getCode() + ":" + vivoAdError.getMsg());
                    }
                    // While a fallback exists and is not exhausted, it receives the failure and
                    // the caller's onError is not called. onError fires only when there is no
                    // fallback or it has run out.
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.onAdFailed("vv");
                    } else if (adListener != null) {
                        adListener.onError(vivoAdError.getCode(), vivoAdError.getMsg());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdShow() {
                lastShowTime = System.currentTimeMillis();
                AdEventReporter2.reportImpress(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
                // Replaces any earlier timer and starts one that ticks every second. Its
                // Integer.MAX_VALUE ms duration means in practice it runs until onAdClose cancels
                // it. downTime is reset only on close, so a second show without a close keeps
                // counting from the old value.
                if (countDownTimer != null) countDownTimer.cancel();
                countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long l) {
                        downTime++;
                        BLogger.d("UAD_LOG", "downTime=" + downTime);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
            }

            @Override
            public void onAdClick() {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter2.reportClick(wrapper.getAdInfo());
                // adClicked limits download-start reporting and install registration to the first
                // click on an app ad; later clicks only send reportClick.
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp() && !adClicked) {
                    AdEventReporter2.reportDownloadStart(wrapper.getAdInfo());
                    addInstallListener(wrapper.getAdInfo().getPackageName(), wrapper.getAdInfo());
                    adClicked = true;
                }

            }

            private boolean adClicked;

            @Override
            public void onAdClose() {
                try {
                    if (wrapper.getAdInteractionListener() != null) {
                        // 按展示计时的秒数与视频时长比较，判断是否发放奖励
                        boolean isReward;
                        if (wrapper.getAdInfo() != null) {
                            // Reward is granted when the seconds counted by the timer reach the
                            // video duration, which is given in ms and divided by 1000. The
                            // threshold is 30 s when the duration is not positive. For example,
                            // 15000 ms needs 15 ticks, and 15 ticks on a duration of 0 gives
                            // false. Without AdInfo the reward is granted. In every case the
                            // amount passed is 0.
                            isReward = downTime >= (wrapper.getAdInfo().getVideoDuration() > 0 ? (wrapper.getAdInfo().getVideoDuration() / 1000.0) : 30.0);
                        } else {
                            isReward = true;
                        }
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        wrapper.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        wrapper.getAdInteractionListener().onAdClose();
                    }
                    // Stops the per-second counter and zeroes downTime so that a later show starts
                    // counting from 0.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        downTime = 0;
                    }

                    long expTime = System.currentTimeMillis() - lastShowTime;
                    AdEventReporter2.reportExposure(wrapper.getAdInfo(),expTime);
                    AdEventReporter2.reportClose(wrapper.getAdInfo());
                    List<Long> list = new ArrayList<>();
                    long bid_slotid = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highid = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherid = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Because && binds tighter than ||, the ad's slot id is added when the slot
                    // matches none of the bidding, highest or other slot ids, or when its expire
                    // time is not positive. Otherwise its expire time is added. For example, slot
                    // 42 matching none of them adds 42; if highid is 42 and the expire time is 7,
                    // it adds 7. A null AdInfo throws here, and the catch skips the preload.
                    list.add(bid_slotid != wrapper.getAdInfo().getSlotId() && highid != wrapper.getAdInfo().getSlotId() && otherid != wrapper.getAdInfo().getSlotId() || wrapper.getAdInfo().getExpireTime() <= 0 ? wrapper.getAdInfo().getSlotId() : wrapper.getAdInfo().getExpireTime());
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, list, true);
                }catch (Exception e){

                }
            }
        };
        // The request parameters carry only the unit id from the slot.
        AdParams.Builder builder = new AdParams.Builder(adSlot.getUnitId());
        AdParams adParams = builder.build();
        // The ad is bound to whatever activity UnionActivityUtils reports as current when loading
        // starts.
        final UnifiedVivoInterstitialAd vivoInterstitialAd = new UnifiedVivoInterstitialAd(UnionActivityUtils.getInstance().getCurrentActivity(), adParams, vloListener);
        vivoInterstitialAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoCompletion() {
                // Video completion is forwarded to the caller before reportComplete; the rest of
                // the media callbacks do nothing here.
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoComplete();
                }
                AdEventReporter2.reportComplete(wrapper.getAdInfo());
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoCached() {

            }
        });
        // Must precede loadVideoAd so that the ready callback finds the SDK ad on the wrapper.
        wrapper.setVivoAd(vivoInterstitialAd);
        vivoInterstitialAd.loadVideoAd();
    }


    /**
     * 加载Vivo激励广告
     */
    public static void loadRewardVideo(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener adListener, final AdFallback fallback, final String origin, final boolean isReport) {
        // Rejects a null slot or an unfinished init. The caller always gets 60006, but the report
        // sends 60001 when init is done (so the slot was null) and 60006 otherwise.
        if (adSlot == null || !initialized) {
            if (adListener != null) {
                adListener.onError(60006, "请求vivo激励视频广告错误");
            }
            if (isReport) {
                AdEventReporter2.reportAdErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0, "vv", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId((adSlot != null ? adSlot.getSlotId() : 0), "vv", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求vivo激励视频广告错误60006", true);
            return;
        }
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求vivo激励视频广告 unitId=" + adSlot.getUnitId(), !isReport);
        // For isReport loads, an ad already cached for this unit id skips the request entirely.
        // The fallback is cleared and the caller's listener is not called.
        if(isReport && CacheChecker.hasCachedForPlacement(adSlot.getUnitId())) {
            if (fallback != null) {
                fallback.clear();
            }
            return;
        }
        AdParams.Builder builder = new AdParams.Builder(adSlot.getUnitId());
        AdParams adParams = builder.build();
        // cacheSlot runs after the cache check, so skipped requests are never recorded.
        AdEventReporter2.cacheSlot(adSlot, "vv", isReport);
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(null, "vv");
        UnifiedVivoRewardVideoAdListener adListener1 = new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                AdRecord adRecord = AdRecord.getInstanceVV(adSlot.getSlotId(), adSlot.getUnitId(), wrapper.getVivoAd());
                adRecord.setSource("vv");
                adRecord.setOrigin(origin);
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                try {
                    // When wf_switch is "2", the CPM is the SDK price divided by 100 and formatted
                    // to two decimals. Commas are replaced with dots so that decimal-comma locales
                    // give the same text; for example, a price of 1250 becomes "12.50". Otherwise
                    // the slot's CPM is used. Any exception leaves the CPM unset and the rest of
                    // the record still fills.
                    adRecord.setCpm("2".equals(adSlot.getWf_switch()) ? String.format("%.2f", wrapper.getVivoAd().getPrice() / 100f).replace(",", ".") : adSlot.getCpm());
                    if ("2".equals(adSlot.getWf_switch())) {
                        // In bidding mode, proType and ecpmLevel both keep the raw SDK price.
                        adRecord.setProType(wrapper.getVivoAd().getPrice());
                        adRecord.setEcpmLevel("" + wrapper.getVivoAd().getPrice());
                    }
                } catch (Exception e) {
                }
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setValidTime(adSlot.getValid_time());
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adRecord.setTemplateType(adSlot.getReq_count());
                adRecord.setLayoutType(adSlot.getRty_cn());
                adRecord.setFlagD(adSlot.isIs_force());
                wrapper.setAdInfo(adRecord);
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0L);
                if (!isReport) {
                    AdEventReporter2.reportShow(adRecord);
                }
                if (adListener != null) {
                    adListener.onLoad(wrapper);
                }
                BLogger.d("UAD_LOG", "请求vivo激励视频广告成功", !isReport);
                if (fallback != null) {
                    fallback.clear();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                BLogger.e("UAD_LOG", "请求vivo激励视频广告失败 " + vivoAdError.getCode() + "-" + vivoAdError.getMsg(), !isReport);
                if (isReport) {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "vv", 60007, vivoAdError.getCode() + "-" + vivoAdError.getMsg());
                } else {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "vv", 60007, vivoAdError.getCode() + "-" + vivoAdError.getMsg());
                }
                // Same fallback rule as the full-screen path, but without a try, so an exception
                // here reaches the SDK.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.onAdFailed("vv");
                } else if (adListener != null) {
                    adListener.onError(vivoAdError.getCode(), vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdShow() {
                // Unlike the full-screen listener, no timer is started, because the reward comes
                // from the SDK's onRewardVerify.
                lastShowTime = System.currentTimeMillis();
                AdEventReporter2.reportImpress(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            private boolean adClicked;

            @Override
            public void onAdClick() {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter2.reportClick(wrapper.getAdInfo());
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp() && !adClicked) {
                    AdEventReporter2.reportDownloadStart(wrapper.getAdInfo());
                    addInstallListener(wrapper.getAdInfo().getPackageName(), wrapper.getAdInfo());
                    adClicked = true;
                }

            }

            @Override
            public void onAdClose() {
                try {
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdClose();
                    }

                    // The caller is told of the close before the close and exposure reports and
                    // the preload. The preload value is chosen as in the full-screen close.
                    AdEventReporter2.reportClose(wrapper.getAdInfo());
                    long expTime = System.currentTimeMillis() - lastShowTime;
                    AdEventReporter2.reportExposure(wrapper.getAdInfo(), expTime);
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    List<Long> list = new ArrayList<>();
                    long bid_slotid = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highid = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherid = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    list.add(bid_slotid != wrapper.getAdInfo().getSlotId() && highid != wrapper.getAdInfo().getSlotId() && otherid != wrapper.getAdInfo().getSlotId() || wrapper.getAdInfo().getExpireTime() <= 0 ? wrapper.getAdInfo().getSlotId() : wrapper.getAdInfo().getExpireTime());
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, list, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardVerify() {
                // Reports the reward, then always passes verified true with amount 3000 to the
                // caller.
                AdEventReporter2.reportReward(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onRewardVerify(true, 3000, "");
                }
            }
        };
        final UnifiedVivoRewardVideoAd rewardVideoAd = new UnifiedVivoRewardVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), adParams, adListener1);
        rewardVideoAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoCompletion() {
                // Here reportComplete is sent before the caller is notified.
                AdEventReporter2.reportComplete(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                // Video errors are passed on only to the interaction listener; nothing is
                // reported.
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoCached() {

            }
        });
        // Set before loadAd so that onAdReady can read the price from wrapper.getVivoAd().
        wrapper.setVivoAd(rewardVideoAd);
        rewardVideoAd.loadAd();
    }

    /**
     * 加载Vivo开屏广告
     *
     * @param listener  回调接口
     * @param timeout   请求超时
     */
    public static void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, final AdFallback fallback, final String origin, final long timeout, final boolean isReport) {
        // Same null-slot handling as the full-screen loader; initialized is not checked.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求vivo开屏广告错误");
            }
            AdEventReporter2.reportAdErrorBySlotId((adSlot == null ? 0 : adSlot.getSlotId()), "vv", 60001, "");
            BLogger.e("UAD_LOG", "请求vivo开屏广告错误 60001", true);
            return;
        }
        // Splash uses reportRealSlot instead of cacheSlot, and it has no cached-ad shortcut.
        AdEventReporter2.reportRealSlot(adSlot, "vv");
        BLogger.d("UAD_LOG", "请求vivo开屏广告 unitId=" + adSlot.getUnitId() + " timeout=" + timeout);
        // The SDK splash object is attached at the end of this method, before loadAd, so onAdReady
        // can use getVivoSplashAd().
        final UnionSplashAd splashAd = new UnionSplashAdImpl(null, "vv");
        UnifiedVivoSplashAdListener adListener = new UnifiedVivoSplashAdListener() {
            private long startTime = System.currentTimeMillis();

            @Override
            public void onAdReady(View view) {
                // Keeps the SDK-provided view on the splash wrapper so the caller can place it
                // after onLoad.
                splashAd.setVivoSplashAdView(view);
                AdRecord adRecord = AdRecord.getInstanceVV(adSlot.getSlotId(), adSlot.getUnitId(), splashAd.getVivoSplashAd());
                adRecord.setOrigin(origin);
                try {
                    // Same bidding CPM rule as the reward path, except that ecpmLevel comes from
                    // the SDK's price level and not the raw price.
                    adRecord.setCpm("2".equals(adSlot.getWf_switch()) ? String.format("%.2f", splashAd.getVivoSplashAd().getPrice() / 100f).replace(",", ".") : adSlot.getCpm());
                    if ("2".equals(adSlot.getWf_switch())) {
                        adRecord.setProType(splashAd.getVivoSplashAd().getPrice());
                        adRecord.setEcpmLevel(splashAd.getVivoSplashAd().getPriceLevel());
                    }
                } catch (Exception e) {
                }
                adRecord.setWfSort(adSlot.getWf_sort());
                adRecord.setEcpmRank(adSlot.getWf_switch());
                adRecord.setAppInfo(adSlot.getAppInfo());
                adRecord.setWebInfo(adSlot.getWebInfo());
                adRecord.setUnitId(adSlot.getUnitId());
                adRecord.setValidTime(adSlot.getValid_time());
                adRecord.setCreatedAt(System.currentTimeMillis() - adSlot.getStartFetchTime());
                splashAd.setAdInfo(adRecord);
                AdEventReporter2.reportFill(adRecord);
                adRecord.setCreatedAt(0L);
                if (listener != null) {
                    listener.onLoad(splashAd);
                }
                // The log label switches to the bidding text when ecpmRank is "2".
                BLogger.d("UAD_LOG", ("2".equals(adRecord.getEcpmRank()) ? "请求VV bidding开屏广告成功 cpm=" : "请求VV开屏广告成功 cpm=") + adRecord.getEcpmValue());
            }

            @Override
            public void onAdShow() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
                AdEventReporter2.reportImpress(splashAd.getAdInfo());
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                if (isReport) {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "vv", 60007, vivoAdError.getCode() + ":" + vivoAdError.getMsg());
                } else {
                    AdEventReporter2.reportAdErrorWithSlot(adSlot, "vv", 60007, vivoAdError.getCode() + ":" + vivoAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求VV开屏广告失败 " + vivoAdError.getCode() + " : " + vivoAdError.getMsg(), true);
                // Failure follows the same fallback-first rule. The caller's message is prefixed
                // with the Chinese failure text.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.onAdFailed("vv");
                } else if (listener != null) {
                    listener.onError(vivoAdError.getCode(), "请求VV开屏广告失败 " + vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdClick() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter2.reportClick(splashAd.getAdInfo());
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp() && !adClicked) {
                    AdEventReporter2.reportDownloadStart(splashAd.getAdInfo());
                    // Splash clicks enqueue the install directly with InstalledReceiver, so
                    // installListeners is not updated for splash ads.
                    InstalledReceiver.enqueueInstall(splashAd.getAdInfo().getPackageName(), splashAd.getAdInfo());
                    adClicked = true;
                }

            }

            private boolean adClicked;

            @Override
            public void onAdTimeOver() {
                // The timeout and skip handlers both report the event before notifying the caller.
                AdEventReporter2.reportTimeout(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onAdSkip() {
                AdEventReporter2.reportSkip(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }
        };

        AdParams.Builder builder = new AdParams.Builder(adSlot.getUnitId());
        // The fetch timeout is narrowed from long to int before it is passed to the SDK builder.
        builder.setSplashOrientation(1);
        builder.setFetchTimeout((int) timeout);
        UnifiedVivoSplashAd splashAd1 = new UnifiedVivoSplashAd(UnionActivityUtils.getInstance().getCurrentActivity(), adListener, builder.build());
        // The SDK ad is created with the listener above and stored on the wrapper before loading
        // starts.
        splashAd.setVivoSplashAd(splashAd1);
        splashAd1.loadAd();
    }

    /**
     * A null ad is ignored; otherwise the ad is shown on the given activity.
     */
    public static void showInterstitialAd(UnifiedVivoInterstitialAd vivoInterstitialAd, Activity activity) {
        if (vivoInterstitialAd != null) {
            vivoInterstitialAd.showVideoAd(activity);
        }
    }

    public static void showRewardVideoAd(UnifiedVivoRewardVideoAd rewardVideoAd, Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showAd(activity);
        }
    }

    /**
     * a is the winning Vivo ad and b the compared ad; both must be reward ads or both splash ads,
     * or nothing is sent. The win price sent is always 0. A reward ad that is not a
     * RewardVideoAdWrapper fails the cast, and the catch reports a bidding error.
     */
    public static void notifyBiddingWin(long slot_id, Object a, Object b) {
        try {
            if (a instanceof UnionRewardVideoAd && b instanceof UnionRewardVideoAd) {
                if ( a != null && ((UnionRewardVideoAd) a).getAdInfo()!= null) {
                    BLogger.d("UAD_BIDDING_LOG", "VV sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) a).getAdInfo().getProType(), true);
                    ((RewardVideoAdWrapper) a).getVivoAd().sendWinNotification(0);
                    AdEventReporter2.reportBiddingCompare("vv", slot_id, ((UnionRewardVideoAd) a).getAdInfo(), b, "third_bidding_win");
                }
            } else if(a instanceof UnionSplashAd && b instanceof UnionSplashAd) {
                if ( a != null && ((UnionSplashAd) a).getAdInfo()!= null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏VV sendWinNotification setBidEcpm=" + ((UnionSplashAd) a).getAdInfo().getProType(), true);
                    ((UnionSplashAd) a).getVivoSplashAd().sendWinNotification(0);
                    AdEventReporter2.reportBiddingCompare("vv", slot_id, ((UnionSplashAd) a).getAdInfo(), b, "third_bidding_win");
                }
            }

        } catch (Exception e) {
            AdEventReporter2.reportThirdBiddingError("vv", slot_id, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * b is the Vivo ad that lost and a is the winner. The price sent is the winner's eCPM times
     * 100. When there is no winner ad, the slot's average CPM times 100 is sent with reason 10001.
     */
    public static void notifyBiddingLoss(long slot_id, Object a, Object b, int winType) {
        try {
            double avcpm = 0;
            // Either argument being a reward ad selects this branch. If a is a different type, the
            // cast throws and is reported in the catch.
            if (a instanceof UnionRewardVideoAd || b instanceof UnionRewardVideoAd) {
                if (a != null && ((UnionRewardVideoAd) a).getAdInfo() != null) {
                    // The lowest CPM is looked up using the winner's slot id, not slot_id.
                    int minCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) a).getAdInfo().getSlotId());
                    String win_bid = ((UnionRewardVideoAd) a).getAdInfo().getEcpmValue();
                    // A winning eCPM of "1" is replaced by the slot's lowest CPM, then scaled by
                    // 100. For example, "12.5" reports 1250, while "1" with a lowest CPM of 3
                    // reports 300. The double is truncated to int when sent.
                    if("1".equals(win_bid)) win_bid = "" + minCpm;
                    double reportPrice = Double.parseDouble(win_bid) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "VV sendLossNotification reportPrice=" + reportPrice, true);
                    ((RewardVideoAdWrapper) b).getVivoAd().sendLossNotification(1, (int) reportPrice);
                    AdEventReporter2.reportBiddingCompare("vv", slot_id, ((UnionRewardVideoAd) a).getAdInfo(), b, "third_bidding_loss");
                } else if(a == null && b != null){
                    avcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slot_id) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "VV sendLossNotification avgCpm=" + avcpm + " win_bidder=onLine", true);
                    ((RewardVideoAdWrapper) b).getVivoAd().sendLossNotification(10001, (int) avcpm);
                    AdEventReporter2.reportBiddingCompare("vv", slot_id, null, b, "third_bidding_loss");
                }
            } else if(a instanceof UnionSplashAd || b instanceof UnionSplashAd) {
                // The splash loss always uses reason 10001 and the winner's eCPM times 100, so
                // "8.5" sends 850. Without a winner ad the slot's average CPM times 100 is sent.
                double reportPrice = a != null ? Double.parseDouble(((UnionSplashAd) a).getAdInfo().getEcpmValue()) * 100 : AdTool.getAdTool().getAdxManager().getAvgCpm(slot_id) * 100;
                BLogger.d("UAD_BIDDING_LOG", "开屏VV sendLossNotification reportPrice=" + reportPrice, true);
                ((UnionSplashAd) b).getVivoSplashAd().sendLossNotification(10001, (int) reportPrice);
                // The comparison report passes null as the winner info even when a winner ad
                // exists.
                AdEventReporter2.reportBiddingCompare("vv", slot_id, null, b, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Parsing failures, null AdInfo and cast errors all end here. They are logged and
            // reported as a third-party bidding error.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter2.reportThirdBiddingError("vv", slot_id, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Ignores an empty package name or a null record. A repeated package replaces the earlier
     * record in the map, but it is also enqueued with InstalledReceiver again on every call.
     */
    public static void addInstallListener(String packageName, AdRecord adRecord) {
        if (!TextUtils.isEmpty(packageName) && adRecord != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进Vivo安装监听队列 " + packageName);
            installListeners.put(packageName, adRecord);
            InstalledReceiver.enqueueInstall(packageName, adRecord);
        }
    }
}
