/*
 * Wraps one full-screen video ad from one of several ad networks behind the UnionFullScreenVideoAd
 * interface, and a short source string set at construction selects which network object is used.
 * Constructors and setters store that network's ad object, and showFullScreenVideoAd later posts
 * to the main thread and dispatches on the source string. For the tt and ks sources it first
 * attaches a callback adapter that reports impression, click, skip, completion and close through
 * AdEventReporter2, forwards each event to the app's listener, and on close asks
 * WaterfallAdManager to preload another ad. The AdRecord in adInfo feeds the reports and the
 * price, id and validity getters, while createTime drives cache age and expiry.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.intercept.AdBridge;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.SigmobAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TgAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏视频广告类
 */
public class FullScreenVideoAdWrapper implements UnionFullScreenVideoAd {
    private TTFullScreenVideoAd ttAd;
    private KsFullScreenVideoAd ksAd;
    private UnifiedVivoInterstitialAd vivoAd;
    private UnifiedInterstitialAD gdtAd;
    /**
     * Matched case-insensitively in showFullScreenVideoAd; for tt, gdt and ks the matching ad
     * field must also be non-null, or the ad is reported as not shown.
     */
    private String adSource;
    private AdRecord adInfo;
    private UnionFullScreenAdInteractionListener interactionListener;
    /**
     * Set when a tt or ks impression fires and subtracted at close to give the exposure duration
     * in milliseconds.
     */
    private long showTime = 0;
    /**
     * Epoch milliseconds at construction, the base for getCacheTime and isValid; setCreateTime can
     * replace it.
     */
    private long createTime = 0L;
    /**
     * Shows are posted through this handler so the network SDKs are called on the UI thread,
     * whichever thread calls showFullScreenVideoAd.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private WindInterstitialAd windAd;
    private WindInterstitialAdRequest windRequest;
    private FullScreenVideoAd baiduAd;

    /**
     * Static, so bar clicks add up across all wrappers; only the tt constructor resets it to zero.
     */
    public static int vivoClickCount = 0;

    /**
     * Binding the tt callbacks is deferred to show time, so the listener passed to
     * setUnionFullScreenAdInteractionListener later is the one used.
     */
    public FullScreenVideoAdWrapper(TTFullScreenVideoAd wrapper, AdRecord adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "tt";
        ttAd = wrapper;
        this.adInfo = adInfo;
        vivoClickCount = 0;
    }

    public FullScreenVideoAdWrapper(KsFullScreenVideoAd wrapper, AdRecord adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "ks";
        ksAd = wrapper;
        this.adInfo = adInfo;
    }

    /**
     * For sources without their own constructor; a branch that needs an ad object gets it from
     * setGdtAd, setVivoAd or setBaiduAd.
     */
    public FullScreenVideoAdWrapper(AdRecord adInfo, String adSource) {
        createTime = System.currentTimeMillis();
        this.adSource = adSource;
        if (adInfo != null) {
            this.adInfo = adInfo;
        }
    }

    /**
     * adInfo is not set here, so reports and the getters see null until setAdInfo is called.
     */
    public FullScreenVideoAdWrapper(WindInterstitialAd ad, WindInterstitialAdRequest request, String source) {
        createTime = System.currentTimeMillis();
        this.windAd = ad;
        this.windRequest = request;
        this.adSource = source;
    }

    /**
     * Does nothing for a null ad; otherwise it replaces any listener the tt ad had, so a repeated
     * show binds a new adapter with fresh skipped state.
     */
    private void bindTtListener(TTFullScreenVideoAd wrapper, UnionFullScreenAdInteractionListener adListener) {
        if (wrapper == null) {
            return;
        }
        wrapper.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            // Set by onSkippedVideo so that the reward verification sent on close carries false
            // after a skip.
            private boolean skipped;

            @Override
            public void onAdShow() {
                AdEventReporter2.reportImpress(adInfo);
                showTime = System.currentTimeMillis();

                if (adListener != null) {
                    adListener.onAdShow();
                }

                // Keyboard checking starts at impression and is stopped again in onAdClose.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if (adInfo != null) {
                    AdBridge.init(adInfo.getPackageName());
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AdEventReporter2.reportClick(adInfo);

                if (adListener != null) {
                    adListener.onAdVideoBarClick();
                }

                // When the ADX manager's vivo flag is on, the second counted bar click finishes
                // the current activity; with the counter at zero, clicks one and two give counts 1
                // and 2, and the second triggers finish.
                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    vivoClickCount++;
                    if (vivoClickCount >= 2) {
                        UnionActivityUtils.getInstance().getCurrentActivity().finish();
                    }
                }
            }

            @Override
            public void onAdClose() {
                AdEventReporter2.reportClose(adInfo);
                // Duration is close time minus showTime, e.g. shown at 10,000 ms and closed at
                // 25,000 ms reports 15,000.
                AdEventReporter2.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                if (adListener != null) {
                    // Reward verification is sent before onAdClose, and is true unless a skip was
                    // seen on this adapter.
                    adListener.onRewardVerify(!skipped, 0, "");
                    adListener.onAdClose();
                }

                if (adInfo != null) {
                    List<Long> wfGroupList = new ArrayList<>();
                    long biddingId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // The refill key is expireTime instead of the slot id only when the slot is
                    // one of the three ADX slots and expireTime is positive; e.g. slotId 101 equal
                    // to biddingId with expireTime 205 gives [205], while expireTime 0 gives
                    // [101].
                    if (((biddingId == adInfo.getSlotId() ||
                            highestId == adInfo.getSlotId() ||
                            otherId == adInfo.getSlotId())
                            && adInfo.getExpireTime() > 0)) {
                        wfGroupList.add(adInfo.getExpireTime());
                    } else {
                        wfGroupList.add(adInfo.getSlotId());
                    }
                    // Runs only when adInfo is present, so wrappers without an AdRecord trigger no
                    // preload on close.
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, wfGroupList, true);
                }
                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            }

            @Override
            public void onVideoComplete() {
                AdEventReporter2.reportComplete(adInfo);
                if (adListener != null) {
                    adListener.onVideoComplete();
                }

                // Completion finishes the current activity only when both the vivo flag and the
                // manager's isClose flag are set.
                if (AdTool.getAdTool().getAdxManager().isVivoEnable() && AdTool.getAdTool().getAdxManager().isClose()) {
                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                }
            }

            @Override
            public void onSkippedVideo() {
                AdEventReporter2.reportSkip(adInfo);
                skipped = true;

                if (adListener != null) {
                    adListener.onSkippedVideo();
                }

                // With the vivo flag on, a skip always finishes the current activity right after
                // the listener is told.
                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                }
            }
        });

        // The download listener is attached only when the interaction type equals 4; other types
        // get no download reporting.
        if (wrapper.getInteractionType() == 4) {
            wrapper.setDownloadListener(new TTAppDownloadListener() {
                // Per-listener latches so download start and install start are each reported at
                // most once, even if the SDK repeats the callback.
                private boolean downloadActive;
                private boolean downloadFinished;

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    if (!downloadActive) {
                        Log.d("UAD_LOG", "头条全屏视频广告下载开始");
                        AdEventReporter2.reportDownloadStart(adInfo);
                        downloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    Log.d("UAD_LOG", "头条全屏视频广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // On the first finish, install start is reported and, when adInfo exists, its
                    // package is registered with TtLoader so the later install can be tracked.
                    if (!downloadFinished) {
                        Log.d("UAD_LOG", "头条全屏视频广告下载完成");
                        AdEventReporter2.reportInstallStart(adInfo);
                        if (adInfo != null) {
                            String packageName = adInfo.getPackageName();
                            Log.d("UAD_LOG", "准备安装头条全屏视频广告 " + packageName);
                            TtLoader.addInstallListener(packageName, adInfo);
                        }
                        downloadFinished = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * A missing or disabled ks ad only logs and returns without binding; the caller still goes on
     * to call show on it.
     */
    private void bindKsListener(KsFullScreenVideoAd wrapper, UnionFullScreenAdInteractionListener adListener) {
        if (wrapper == null || !wrapper.isAdEnable()) {
            Log.e("UAD_LOG", "暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
            return;
        }
        wrapper.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            private boolean skipped;
            // Guards the app-download reporting so only the first click on an app ad reports
            // download start and registers the install listener.
            private boolean clickReported;

            @Override
            public void onVideoPlayStart() {
                AdEventReporter2.reportImpress(adInfo);
                showTime = System.currentTimeMillis();

                if (adListener != null) {
                    adListener.onAdShow();
                }

                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                if (adInfo != null) {
                    AdBridge.init(adInfo.getPackageName());
                }
            }

            @Override
            public void onAdClicked() {
                AdEventReporter2.reportClick(adInfo);

                if (adListener != null) {
                    adListener.onAdVideoBarClick();
                }
                // Unlike tt, ks download tracking is driven from the click, and only for records
                // whose isApp is true.
                if (adInfo != null && adInfo.isApp() && !clickReported) {
                    AdEventReporter2.reportDownloadStart(adInfo);
                    KsAdAdapter.addInstallListener(adInfo.getPackageName(), adInfo);
                    clickReported = true;
                }
            }

            @Override
            public void onPageDismiss() {
                AdEventReporter2.reportClose(adInfo);
                AdEventReporter2.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                if (adListener != null) {
                    adListener.onRewardVerify(!skipped, 0, "");
                    adListener.onAdClose();
                }

                if (adInfo != null) {
                    List<Long> wfGroupList = new ArrayList<>();
                    long biddingId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    long otherId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                    // Same refill rule as the tt close handler: expireTime replaces the slot id
                    // only for the three ADX slots with a positive expireTime.
                    if (((biddingId == adInfo.getSlotId() ||
                            highestId == adInfo.getSlotId() ||
                            otherId == adInfo.getSlotId())
                            && adInfo.getExpireTime() > 0)) {
                        wfGroupList.add(adInfo.getExpireTime());
                    } else {
                        wfGroupList.add(adInfo.getSlotId());
                    }
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, wfGroupList, true);
                }
                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            }

            @Override
            public void onVideoPlayEnd() {
                AdEventReporter2.reportComplete(adInfo);
                if (adListener != null) {
                    adListener.onVideoComplete();
                }

                if (AdTool.getAdTool().getAdxManager().isVivoEnable() && AdTool.getAdTool().getAdxManager().isClose()) {
                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                }
            }

            // Errors are forwarded to the listener only; no event is reported and the error codes
            // are dropped.
            @Override
            public void onVideoPlayError(int i, int i1) {
                if (adListener != null) {
                    adListener.onVideoError();
                }
            }

            @Override
            public void onSkippedVideo() {
                AdEventReporter2.reportSkip(adInfo);
                skipped = true;

                if (adListener != null) {
                    adListener.onSkippedVideo();
                }

                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                }
            }
        });
    }

    @Override
    public String source() {
        return this.adSource;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since createTime as a string, truncated; e.g. 12,900 ms old gives "12".
        return ((System.currentTimeMillis() - createTime) / 1000) + "";
    }

    @Override
    public boolean isClose() {
        if (adInfo != null) {
            // True only when the record's price string is exactly "1"; a null record gives false.
            return "1".equals(adInfo.getPrice());
        }
        return false;
    }

    @Override
    public boolean isApp() {
        // With no record the ad is treated as an app ad.
        return adInfo != null ? adInfo.isApp() : true;
    }

    @Override
    public boolean isValid() {
        // Default lifetime is 600,000 ms; a record's positive validTime replaces it, while zero or
        // negative keeps the default.
        long validTime = 600 * 1000;
        if (adInfo != null && adInfo.getValidTime() > 0) {
            validTime = adInfo.getValidTime();
        }
        BLogger.d("UAD_LOG", "isValid time= " + validTime);
        // E.g. with the default and an ad created 700 s ago, 700,000 is not below 600,000, so the
        // ad is invalid.
        return System.currentTimeMillis() - createTime < validTime;
    }

    @Override
    public String getId() {
        return adInfo != null ? adInfo.getUnitId() : "";
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    @Override
    public String getCpm() {
        // Falls back to "0" when there is no record, so callers parsing the cpm get a number.
        return adInfo == null ? "0" : adInfo.getEcpmValue();
    }

    @Override
    public void setAdInfo(AdRecord adInfo) {
        // Replaces the record used by every later report, getter and close-time preload, including
        // those in adapters already bound.
        this.adInfo = adInfo;
    }

    @Override
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener) {
        // Read inside the posted runnable, so it must be set before that runnable runs for tt and
        // ks callbacks to reach it.
        interactionListener = listener;
    }

    @Override
    public AdRecord getAdInfo() {
        return adInfo;
    }

    @Override
    public UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void showFullScreenVideoAd(final Activity activity) {
        Log.d("UAD_LOG", "showFullScreenVideoAd this.adSource " + this.adSource);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adInfo != null) {
                    // Stores the cache age in seconds on the record at show time, e.g. "12" for a
                    // 12-second-old wrapper.
                    adInfo.setEcpmScore(getCacheTime());
                }
                // The count is increased before dispatch, so it also rises when the else branch
                // reports the ad as not shown.
                UnionRewardAdCountUtils.addRewardAdCount();
                // tt and ks bind their callback adapters right before showing; the gdt, vv, smb,
                // ssp and ymb/mvt/upy branches do not bind interactionListener here.
                if ("tt".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource) && ttAd != null) {
                    bindTtListener(ttAd, interactionListener);
                    ttAd.showFullScreenVideoAd(activity);
                } else if ("gdt".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource) && gdtAd != null) {
                    GdtAdHelper.showInterstitialAd(gdtAd, activity);
                } else if ("ks".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource) && ksAd != null) {
                    bindKsListener(ksAd, interactionListener);
                    // The second argument passed to the ks SDK is null, so no extra show
                    // configuration is supplied.
                    ksAd.showFullScreenVideoAd(activity, null);
                } else if ("ymb".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource)
                        || "mvt".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource)
                        || "upy".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource)) {
                    // Maps the short code to the name TgAdHelper receives: mvt to mobvista, upy to
                    // uniplay, ymb to yomob.
                    String source = "yomob";
                    if ("mvt".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource)) {
                        source = "mobvista";
                    } else if ("upy".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource)) {
                        source = "uniplay";
                    } else if ("ymb".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource)) {
                        source = "yomob";
                    }
                    TgAdHelper.showAd(activity, source, adInfo);
                } else if ("smb".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource)) {
                    SigmobAdapter.showFullScreenVideo(windAd, windRequest, activity);
                } else if ("ssp".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource)) {
                    SspAdLoader.showFullScreenVideoAd(baiduAd);
                } else if ("vv".equalsIgnoreCase(FullScreenVideoAdWrapper.this.adSource)) {
                    VivoAdLoader.showInterstitialAd(vivoAd, activity);
                } else {
                    // Reached for an unknown source, or for tt, gdt or ks when that network's ad
                    // object is null.
                    AdEventReporter2.reportNoShow(adInfo, FullScreenVideoAdWrapper.this.adSource);
                }
            }
        });
    }

    public UnifiedVivoInterstitialAd getVivoAd() {
        return vivoAd;
    }

    public FullScreenVideoAd getBaiduAd() {
        return baiduAd;
    }

    /**
     * Supplies the object the ssp branch passes to SspAdLoader at show time.
     */
    public void setBaiduAd(FullScreenVideoAd baiduAd) {
        this.baiduAd = baiduAd;
    }

    /**
     * Supplies the object the gdt branch needs; while it is null a gdt wrapper is reported as not
     * shown.
     */
    public void setGdtAd(UnifiedInterstitialAD wrapper) {
        gdtAd = wrapper;
    }

    /**
     * Supplies the object the vv branch passes to VivoAdLoader at show time.
     */
    public void setVivoAd(UnifiedVivoInterstitialAd vivoAd) {
        this.vivoAd = vivoAd;
    }

    public UnifiedInterstitialAD getGdtAd() {
        return gdtAd;
    }

    /**
     * Sigmob 缓存：记录的缓存 id 与来源广告位、底价（即该层 cpm）
     */
    private String cacheId;
    /**
     * Stored by setSlotId; no getter for it is defined here.
     */
    private long slotId;
    /**
     * Stored by setFpEcpm as a string; no getter for it is defined here.
     */
    private String fpEcpm;
    private UnionAdSlot cacheSlot;

    /**
     * Overriding createTime shifts both getCacheTime and the isValid window, e.g. an older time
     * makes the ad expire sooner.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCacheId(String cacheId) {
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

    /**
     * Only stores the given slot in cacheSlot; nothing else happens here.
     */
    public void setHasAndShowed(UnionAdSlot slot) {
        this.cacheSlot = slot;
    }
}
