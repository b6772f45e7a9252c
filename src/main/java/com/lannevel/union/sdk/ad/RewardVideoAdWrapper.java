/*
 * Wraps one loaded reward-video ad from any of several ad SDKs behind the UnionRewardVideoAd
 * interface, and the adSource code chosen at construction decides which SDK object is used. A
 * constructor or setter stores the SDK's ad object alongside an AdRecord. showRewardVideoAd later
 * posts to the main thread and takes the branch that matches adSource. For the tt, ks, adx and hw
 * branches it first binds a listener that reports events through AdEventReporter2 and forwards
 * them to the stored UnionRewardAdInteractionListener. Those callbacks share showTime, which is
 * stamped on impression so that close and reward reports can carry the viewing time. createTime
 * drives both getCacheTime and isValid.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.MintegralAdHelper;
import com.lannevel.union.sdk.adapter.OppoRewardVideoAdapter;
import com.lannevel.union.sdk.adapter.PddRewardVideoHelper;
import com.lannevel.union.sdk.adapter.SigmobAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TgAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.intercept.AdBridge;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

import java.util.ArrayList;
import java.util.List;

/**
 * showRewardVideoAd reads only the SDK field that belongs to adSource. The other SDK fields stay
 * null unless a constructor or setter fills them.
 */
public class RewardVideoAdWrapper implements UnionRewardVideoAd {

    /**
     * Holds a short code such as "tt", "ks", "adx", "smb", "vv", "op" or "hw" that picks the show
     * branch. showRewardVideoAd and getId compare it ignoring case, but isValid matches "op"
     * exactly.
     */
    private String adSource; // 广告来源
    private RewardVideoAd baiduAd;
    private RewardAd huaweiAd;
    private com.heytap.msp.mobad.api.ad.RewardVideoAd oppoAd;
    private TTRewardVideoAd ttAd;
    private RewardVideoAD gdtAd;
    private KsRewardVideoAd ksAd;
    private LiquidRewardVideoAd adxAd;
    private UnifiedVivoRewardVideoAd vivoAd;
    /**
     * This listener is handed to the bind methods as a parameter only when the show task runs.
     * Replacing it after the show leaves the callbacks that are already bound pointing at the old
     * listener.
     */
    private UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener;
    private com.valdanor.amiibo.rewardvideo.RewardVideoRequest pddAd;
    private MBRewardVideoHandler mtgHandler;
    private WindRewardedVideoAd sigmobAd;
    private WindRewardAdRequest sigmobRequest;


    /**
     * Holds the metadata used for reporting, pricing and expiry. When it is null, the getters fall
     * back to fixed values: getCpm gives "0", getId and getWfSort give "", getProType gives -1,
     * isApp gives true, isClose gives false and source gives null.
     */
    private AdRecord adInfo;
    /**
     * Only the tt onAdShow and ks onVideoPlayStart callbacks set this field. If a close or reward
     * callback arrives before any impression, now minus 0 is reported as the duration, which is
     * the current epoch time in milliseconds.
     */
    private long showTime = 0; // 展示时间
    /**
     * Stamped in every constructor and overridable with setCreateTime. getCacheTime measures the
     * ad's age from this value, and isValid measures expiry from it.
     */
    private long createTime = 0;

    /**
     * The handler is bound to the main looper, so the show logic runs on the UI thread whichever
     * thread calls showRewardVideoAd.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAdWrapper(TTRewardVideoAd ttAd, AdRecord adInfo) {
        createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.ttAd = ttAd;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(KsRewardVideoAd rewardVideoAd, AdRecord adInfo) {
        createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.ksAd = rewardVideoAd;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(LiquidRewardVideoAd rewardVideoAd, AdRecord adInfo) {
        createTime = System.currentTimeMillis();
        this.adSource = "adx";
        this.adxAd = rewardVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Leaves every SDK ad field null. Under this constructor a show can only reach an SDK object
     * that a setter supplies later, or the ymb/mvt/upy path, which needs just adInfo and ctx.
     */
    public RewardVideoAdWrapper(AdRecord adInfo, String source) {
        createTime = System.currentTimeMillis();
        this.adSource = source;
        this.adInfo = adInfo;
    }

    /**
     * Stores the ad and its request, which are passed together to SigmobAdapter at show time.
     * adInfo is not set here, so it stays null until setAdInfo is called.
     */
    public RewardVideoAdWrapper(WindRewardedVideoAd sigmobAd, WindRewardAdRequest sigmobRequest, String source) {
        createTime = System.currentTimeMillis();
        this.sigmobAd = sigmobAd;
        this.sigmobRequest = sigmobRequest;
        this.adSource = source;
    }

    /**
     * 设置广告的监听器
     *
     * @param ttAd       广告对象
     * @param listener 监听器对象
     */
    private void bindTtListener(TTRewardVideoAd ttAd, final UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        // A null ad returns before any listener is bound, so none of the reports below fire for
        // it.
        if (ttAd == null) {
            return;
        }
        // Each callback reports the event to AdEventReporter2 first and then forwards it to the
        // app listener when one is set.
        ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                AdEventReporter2.reportImpress(adInfo);// report
                // The impression time is recorded here. onAdClose and both reward callbacks
                // subtract it to get the viewing duration.
                showTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
                // Starts the keyboard-status check, which onAdClose stops again. The start and
                // stop calls must stay paired.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if (adInfo != null) {
                    // Passes the package name of the advertised app to AdBridge and is skipped
                    // when there is no record.
                    AdBridge.init(adInfo.getPackageName());
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AdEventReporter2.reportClick(adInfo); // report
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                AdEventReporter2.reportClose(adInfo); // report
                // The exposure duration is the close time minus showTime. For example, an ad shown
                // at 1000 and closed at 31000 reports 30000 ms.
                AdEventReporter2.reportExposure(adInfo, (System.currentTimeMillis() - showTime)); // report
                if (listener != null) {
                    listener.onAdClose();
                }
                if (adInfo != null) {
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Picks the slot id to preload after close. If the record's slot equals the
                    // bidding, highest or other slot from the ADX manager and expireTime is
                    // positive, the expireTime value goes in the list; otherwise the record's own
                    // slot id does. For example, slotId 12, highestSlotId 12 and expireTime 34
                    // give [34], while expireTime 0 gives [12].
                    if ((biddingSlotId == adInfo.getSlotId() || highestSlotId == adInfo.getSlotId() || otherAdSlotId == adInfo.getSlotId()) && adInfo.getExpireTime() > 0) {
                        slotIds.add(adInfo.getExpireTime());
                    } else {
                        slotIds.add(adInfo.getSlotId());
                    }
                    // Requests a waterfall preload for the one-element slot list as soon as the ad
                    // closes.
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, slotIds, true);
                }
                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            }

            // 视频广告 播放完成
            @Override
            public void onVideoComplete() {
                AdEventReporter2.reportComplete(adInfo); // report
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            // 视频广告 播放出错
            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            // 视频广告 激励验证
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // This callback only reports. The app listener hears about rewards from
                // onRewardArrived instead.
                AdEventReporter2.reportOldReward(adInfo, (System.currentTimeMillis() - showTime), rewardVerify, rewardAmount, rewardName, errorCode, errorMsg);
            }

            // 视频广告 跳过播放
            @Override
            public void onSkippedVideo() {
                AdEventReporter2.reportSkip(adInfo); // report
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

            // 视频广告 激励验证
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                AdRecord adInfo2 = adInfo;
                long duration = (System.currentTimeMillis() - showTime);
                // A rewardType of 0 is reported as a reward detail and forwarded as onRewardVerify
                // with the fixed amount 3000 and an empty name. Any other type is only reported as
                // an advanced reward, and the app listener is not told about it.
                if (rewardType == 0) {
                    AdEventReporter2.reportRewardDetail(adInfo2, duration, isRewardValid, rewardType, extraInfo); // report
                    if (listener != null) {
                        listener.onRewardVerify(isRewardValid, 3000, "");
                    }
                } else {
                    AdEventReporter2.reportRewardAdvanced(adInfo2, duration, isRewardValid, rewardType, extraInfo); // report
                }
            }
        });
        // 4 为下载类广告
        if (ttAd.getInteractionType() == 4) {
            // A fresh listener object is created for each bind, so its two flags start false every
            // time the ad is bound.
            ttAd.setDownloadListener(new TTAppDownloadListener() {

                private boolean downloadStarted = false;
                private boolean downloadFinished = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // onDownloadActive fires repeatedly with progress. The flag makes the download
                    // start report fire only once per listener.
                    if (!downloadStarted) {
                        downloadStarted = true;
                        Log.d("UAD_LOG","头条激励视频广告下载开始");
                        AdEventReporter2.reportDownloadStart(adInfo);
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG","头条激励视频广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // The flag guards against repeated finish callbacks. Only the first one
                    // reports the install start and registers a TtLoader install listener keyed by
                    // the app's package name.
                    if (!downloadFinished) {
                        downloadFinished = true;
                        Log.d("UAD_LOG","头条激励视频广告下载完成");
                        AdEventReporter2.reportInstallStart(adInfo);
                        if (adInfo != null) {
                            String packageName = adInfo.getPackageName();
                            Log.d("UAD_LOG","准备安装头条激励视频广告 " + packageName);
                            TtLoader.addInstallListener(packageName, adInfo);
                        }
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * 设置华为广告的监听器
     *
     * @param unifiedAd 广告对象
     * @param listener  监听器对象
     */
    private void bindHuaweiListener(RewardAd unifiedAd, final UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        // These callbacks report impression, reward and close. Unlike the tt and ks listeners,
        // they do not set showTime, start or stop the keyboard check, or preload a replacement
        // after close.
        if (unifiedAd != null) {
            unifiedAd.setRewardAdListener(new RewardAdListener() {
                @Override
                public void onRewardAdOpened() {
                    AdEventReporter2.reportImpress(adInfo);
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onRewarded() {
                    AdEventReporter2.reportReward(adInfo);
                    if (listener != null) {
                        // The reward is forwarded as verified with amount 0 and an empty name.
                        listener.onRewardVerify(true, 0, "");
                    }
                }

                @Override
                public void onRewardAdCompleted() {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onRewardAdClosed() {
                    AdEventReporter2.reportClose(adInfo);
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }
            });
        }
    }

    /**
     * 设置快手广告的监听器
     *
     * @param ksRewardVideoAd 广告对象
     * @param listener        监听器对象
     */
    private void bindKsListener(KsRewardVideoAd ksRewardVideoAd, final UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        // The listener is bound only when the ad exists and reports that it is enabled. Otherwise
        // an error is logged, and showRewardVideoAd still calls show on the ad without this
        // listener attached.
        if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
            ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                // Download start and the install listener are registered only on the first click
                // of an app ad. Every click is still reported and forwarded.
                private boolean clickReported = false;

                @Override
                public void onAdClicked() {
                    AdEventReporter2.reportClick(adInfo); // report
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    if (adInfo.isApp() && !clickReported) {
                        clickReported = true;
                        AdEventReporter2.reportDownloadStart(adInfo);
                        KsAdAdapter.addInstallListener(adInfo.getPackageName(), adInfo);
                    }
                }

                @Override
                public void onPageDismiss() {
                    // Close handling matches the tt onAdClose: report the close and the exposure,
                    // forward the event, preload the chosen slot, then stop the keyboard check.
                    AdEventReporter2.reportClose(adInfo); // report
                    AdEventReporter2.reportExposure(adInfo, (System.currentTimeMillis() - showTime)); // report
                    if (listener != null) {
                        listener.onAdClose();
                    }
                    if (adInfo != null) {
                        List<Long> slotIds = new ArrayList<>();
                        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                        long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                        if ((biddingSlotId == adInfo.getSlotId() || highestSlotId == adInfo.getSlotId() || otherAdSlotId == adInfo.getSlotId()) && adInfo.getExpireTime() > 0) {
                            slotIds.add(adInfo.getExpireTime());
                        } else {
                            slotIds.add(adInfo.getSlotId());
                        }
                        WaterfallAdManager.getInstance().preLoadWfVideoAd(0, slotIds, true);
                    }
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    if (listener != null) {
                        listener.onVideoError();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    AdEventReporter2.reportComplete(adInfo); // report
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    // For this SDK the impression is counted when video playback starts, and
                    // showTime is stamped at that point.
                    AdEventReporter2.reportImpress(adInfo); // report
                    showTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                    if (adInfo != null) {
                        AdBridge.init(adInfo.getPackageName());
                    }
                }

                @Override
                public void onRewardVerify() {
                    // The reward is forwarded as verified with amount 0 and an empty name, the
                    // same as the hw branch.
                    AdEventReporter2.reportReward(adInfo); // report
                    if (listener != null) {
                        listener.onRewardVerify(true, 0, "");
                    }
                }

                @Override
                public void onVideoSkipToEnd(long video_skip_progress) {
                    // Skipping to the end is only logged. Nothing is reported and the app listener
                    // is not notified.
                    Log.d("UAD", "onVideoSkipToEnd:" + video_skip_progress);
                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                }

                @Override
                public void onExtraRewardVerify(int extraRewardType) {
                }
            });
        } else {
            Log.e("UAD_LOG", "\u6682\u2f46\u53ef\u2f64\u6fc0\u52b1\u89c6\u9891\u2f34\u544a\uff0c\u8bf7\u7b49\u5f85\u7f13\u5b58\u52a0\u8f7d\u6216\u8005\u91cd\u65b0\u5237\u65b0");
        }
    }

    /**
     * 设置adx广告的监听器
     *
     * @param rewardVideoAd 广告对象
     * @param listener      监听器对象
     */
    private void bindAdxListener(LiquidRewardVideoAd rewardVideoAd, final UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        // This listener forwards events without making any AdEventReporter2 calls. On close it
        // still preloads a replacement slot using the same choice as the tt and ks listeners.
        rewardVideoAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
                if (adInfo != null) {
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    if ((biddingSlotId == adInfo.getSlotId() || highestSlotId == adInfo.getSlotId() || otherAdSlotId == adInfo.getSlotId()) && adInfo.getExpireTime() > 0) {
                        slotIds.add(adInfo.getExpireTime());
                    } else {
                        slotIds.add(adInfo.getSlotId());
                    }
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, slotIds, true);
                }
            }

            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick(int second) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify() {
                if (listener != null) {
                    listener.onRewardVerify(true, 0, "");
                }
            }
        });
    }

    @Override
    public AdRecord getAdInfo() {
        return adInfo;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public String getCacheTime() {
        // Returns the ad's age in whole seconds as a string, using integer division. For example,
        // 125400 ms gives "125".
        return (System.currentTimeMillis() - createTime)/1000 + "";
    }

    @Override
    public String getCpm() {
        // The price starts at "0" and uses the record's eCPM value. Records whose source is "adx"
        // or "ctest" use getCpm instead. The check reads the record's source, not adSource.
        String cpm = "0";
        if (adInfo != null) {
            cpm = adInfo.getEcpmValue();
        }
        if (adInfo != null && ("adx".equals(adInfo.getSource()) || "ctest".equals(adInfo.getSource()))) {
            cpm = adInfo.getCpm();
        }
        return cpm;
    }

    @Override
    public String getId() {
        // An adx ad reports its own id. Every other case reports the record's unit id, or "" when
        // there is no record.
        if ("adx".equalsIgnoreCase(this.adSource) && adxAd != null) {
            return adxAd.getId();
        }
        return adInfo != null ? adInfo.getUnitId() : "";
    }

    @Override
    public int getProType() {
        // Returns the record's adCount, or -1 when there is no record.
        return adInfo != null ? adInfo.getAdCount() : -1;
    }

    @Override
    public String getWfSort() {
        return adInfo != null ? adInfo.getWfSort() : "";
    }

    @Override
    public boolean isApp() {
        if (adInfo != null) {
            return adInfo.isApp();
        }
        return true;
    }

    @Override
    public boolean isClose() {
        // Returns true only when the record's price is exactly the string "1".
        return adInfo != null && "1".equals(adInfo.getPrice());
    }

    @Override
    public boolean isValid() {
        // 默认有效期 10 分钟
        long validTime = 600000L;
        // The ad expires 600000 ms (10 minutes) after createTime unless the record supplies a
        // positive validTime. For example, with validTime 300000 and creation at T, the ad is
        // already invalid at exactly T+300000, because the test uses >=.
        if (adInfo != null && adInfo.getValidTime() > 0) {
            validTime = adInfo.getValidTime();
        }
        if (System.currentTimeMillis() - createTime >= validTime) {
            return false;
        }
        // A "op" ad must also report isReady from its SDK object. Every other source counts as
        // valid as long as it has not expired.
        if ("op".equals(this.adSource) && oppoAd != null) {
            return oppoAd.isReady();
        }
        return true;
    }

    @Override
    public void setAdInfo(AdRecord adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void showRewardVideoAd(final Activity ctx) {
        Log.d("UAD_LOG", "showRewardVideoAd this.adSource " + adSource);
        // The show is always posted, so this method returns before any branch runs. The listener
        // and the SDK fields are read when the task executes, not when this method is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean dif = false;
                if (adInfo != null) {
                    // Stores the cache age in seconds on the record as its eCPM score, immediately
                    // before the show.
                    adInfo.setEcpmScore(getCacheTime());
                    // The record's isFlagD value is passed only to the adx show call, and it stays
                    // false when there is no record.
                    dif = adInfo.isFlagD();
                }
                // The reward-ad count is incremented before the branch is chosen, so the no-show
                // path increments it as well.
                UnionRewardAdCountUtils.addRewardAdCount();
                // A "ctest" source is shown through the same adx object and listener as "adx".
                if (("adx".equalsIgnoreCase(adSource) || "ctest".equalsIgnoreCase(adSource)) && adxAd != null) {
                    bindAdxListener(adxAd, interactionListener);
                    adxAd.showRewardVideoAd(ctx, dif);
                } else if ("tt".equalsIgnoreCase(adSource) && ttAd != null) {
                    bindTtListener(ttAd, RewardVideoAdWrapper.this.interactionListener);
                    ttAd.showRewardVideoAd(ctx);
                    // ttAd is cleared after the show. getTtAd then returns null, and a second show
                    // call for "tt" falls through to the no-show branch.
                    ttAd = null;
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtAd != null) {
                    Log.d("UAD_LOG", "GDTHelper.showRewardVideoAd");
                    GdtAdHelper.showRewardVideoAd(gdtAd);
                } else if ("ssp".equalsIgnoreCase(adSource)) {
                    SspAdLoader.showRewardVideoAd(baiduAd);
                } else if ("ks".equalsIgnoreCase(adSource) && ksAd != null) {
                    bindKsListener(ksAd, interactionListener);
                    ksAd.showRewardVideoAd(ctx, null);
                } else if ("ymb".equalsIgnoreCase(adSource)
                        || "mvt".equalsIgnoreCase(adSource)
                        || "upy".equalsIgnoreCase(adSource)) {
                    String sdkType = "yomob";
                    // Maps the code to the name passed to TgAdHelper: "ymb" becomes "yomob", "mvt"
                    // becomes "mobvista" and "upy" becomes "uniplay".
                    if ("mvt".equalsIgnoreCase(adSource)) {
                        sdkType = "mobvista";
                    } else if ("upy".equalsIgnoreCase(adSource)) {
                        sdkType = "uniplay";
                    }
                    TgAdHelper.showAd(ctx, sdkType, adInfo);
                } else if ("smb".equalsIgnoreCase(adSource)) {
                    SigmobAdapter.showRewardVideo(sigmobAd, sigmobRequest, ctx);
                } else if ("vv".equalsIgnoreCase(adSource)) {
                    VivoAdLoader.showRewardVideoAd(vivoAd, ctx);
                    // vivoAd is cleared after it is handed to VivoAdLoader, so getVivoAd returns
                    // null afterwards.
                    vivoAd = null;
                } else if ("op".equalsIgnoreCase(adSource) && oppoAd != null) {
                    OppoRewardVideoAdapter.showAd(oppoAd);
                } else if ("hw".equalsIgnoreCase(adSource) && huaweiAd != null) {
                    bindHuaweiListener(huaweiAd, interactionListener);
                    huaweiAd.show(ctx);
                } else if ("pdd".equalsIgnoreCase(adSource) && pddAd != null) {
                    PddRewardVideoHelper.release(pddAd);
                } else if ("mtg".equalsIgnoreCase(adSource)) {
                    MintegralAdHelper.showRewardVideoAd(mtgHandler);
                } else {
                    // Reached when no branch matches adSource or when a branch's required SDK
                    // object is null. The ad is logged and reported as not shown, along with
                    // adSource.
                    Log.e("UAD_LOG", "noShowRewardVideoAd");
                    AdEventReporter2.reportNoShow(adInfo, adSource);
                }
            }
        });
    }

    @Override
    public String source() {
        // Returns the record's source rather than adSource, and null when there is no record.
        return adInfo != null ? adInfo.getSource() : null;
    }

    public UnifiedVivoRewardVideoAd getVivoAd() {
        return vivoAd;
    }

    public TTRewardVideoAd getTtAd() {
        return ttAd;
    }


    public RewardVideoAd getBaiduAd() {
        return baiduAd;
    }

    public com.heytap.msp.mobad.api.ad.RewardVideoAd getOppoAd() {
        return oppoAd;
    }


    public void setBaiduAd(RewardVideoAd baiduAd) {
        this.baiduAd = baiduAd;
    }

    public void setOppoAd(com.heytap.msp.mobad.api.ad.RewardVideoAd oppoAd) {
        this.oppoAd = oppoAd;
    }

    public void setGdtAd(RewardVideoAD gdtAd) {
        this.gdtAd = gdtAd;
    }

    public void setVivoAd(UnifiedVivoRewardVideoAd vivoAd) {
        this.vivoAd = vivoAd;
    }

    public void setHuaweiAd(RewardAd huaweiAd) {
        this.huaweiAd = huaweiAd;
    }

    public void setMtgHandler(MBRewardVideoHandler mtgHandler) {
        this.mtgHandler = mtgHandler;
    }

    public void setPddAd(com.valdanor.amiibo.rewardvideo.RewardVideoRequest pddAd) {
        this.pddAd = pddAd;
    }

    public RewardVideoAD getGdtAd() {
        return gdtAd;
    }

    public com.valdanor.amiibo.rewardvideo.RewardVideoRequest getPddAd() {
        return pddAd;
    }

    public KsRewardVideoAd getKsAd() {
        return ksAd;
    }

    /**
     * Sigmob 缓存：记录的缓存 id 与来源广告位、底价（即该层 cpm）
     */
    private String cacheId;
    private long slotId;
    private String fpEcpm;
    private UnionAdSlot cacheSlot;

    public void setCreateTime(long createTime) {
        // Moves the base for getCacheTime and isValid. A value set 5 minutes in the past makes the
        // default 10-minute window expire 5 minutes sooner.
        this.createTime = createTime;
    }

    public void setCacheId(String cacheId) {
        // The cache id is stored here and read back through getCacheId.
        this.cacheId = cacheId;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public void setFpEcpm(String fpEcpm) {
        this.fpEcpm = fpEcpm;
    }

    public void setHasAndShowed(UnionAdSlot slot) {
        // Only stores the slot in cacheSlot.
        this.cacheSlot = slot;
    }
}
