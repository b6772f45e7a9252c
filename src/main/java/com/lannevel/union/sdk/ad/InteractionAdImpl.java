/*
 * Wraps one loaded interstitial ad, held as an express ad, full-screen video, Ks interstitial,
 * unified interstitial or a separately set express interstitial, behind the UnionInteractionAd
 * interface. Each constructor records a creation time and a main-thread Handler, and isValid and
 * getCacheTime measure the ad's age from that time. render posts once to the main thread and picks
 * a branch from the source string plus whichever ad field is non-null. For the express,
 * full-screen and Ks branches it first binds SDK callbacks that forward to the caller's
 * InteractionListener and report through AdEventReporter2, then shows the ad on the current
 * activity. The close callbacks bound here ask WaterfallAdManager to preload the next interstitial
 * for the same slot.
 */
package com.lannevel.union.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InteractionAdImpl implements UnionInteractionAd {

    private UnionInteractionAd.InteractionListener listener;
    private AdRecord adInfo;
    /**
     * Defaults to "tt" and only the unified-interstitial and Ks constructors change it, so the
     * express and full-screen constructors rely on this default to reach the "tt" branches of
     * getType and render.
     */
    private String source = "tt";
    private Handler handler;
    /**
     * Set when the full-screen video shows and subtracted on close to get the exposure duration.
     */
    private long showTime = 0;
    /**
     * Filled only through setBdExpressInterstitialAd and shown by render when source is "ssp".
     */
    ExpressInterstitialAd bdAd;

    private TTNativeExpressAd expressAd;
    private UnifiedInterstitialAD gdtAd;
    private TTFullScreenVideoAd fullScreenAd;
    private KsInterstitialAd ksAd;
    /**
     * Guards render so it shows the ad at most once, even if render is called again before or
     * after the posted task runs.
     */
    private boolean rendered;
    /**
     * Start of the ad's age, used by isValid and getCacheTime.
     */
    private long createTime = 0;
    /**
     * When true, the bound show callbacks skip reportShow but still call reportImpress.
     */
    private boolean skipReport;
    /**
     * Passed to preloadInteractionAdWf when an ad closes; the unified-interstitial constructor
     * leaves it null.
     */
    private UnionAdSlot slot;

    /**
     * Used for unified interstitials: the caller supplies source, while adInfo and slot stay null
     * until set later, and skipReport stays false.
     */
    public InteractionAdImpl(UnifiedInterstitialAD ad, String source) {
        this.source = source;
        gdtAd = ad;
        createTime = System.currentTimeMillis();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The express ad keeps source at "tt", so render binds and renders it through the first
     * branch.
     */
    public InteractionAdImpl(TTNativeExpressAd ad, AdRecord adInfo, boolean skipReport, UnionAdSlot slot) {
        expressAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        handler = new Handler(Looper.getMainLooper());
        this.skipReport = skipReport;
        this.slot = slot;
    }

    public InteractionAdImpl(TTFullScreenVideoAd ad, AdRecord adInfo, boolean skipReport, UnionAdSlot slot) {
        fullScreenAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        handler = new Handler(Looper.getMainLooper());
        this.skipReport = skipReport;
        this.slot = slot;
    }

    /**
     * Sets source to "ks" so getSource and render route this ad to the Ks branch.
     */
    public InteractionAdImpl(KsInterstitialAd ad, AdRecord adInfo, boolean skipReport, UnionAdSlot slot) {
        ksAd = ad;
        source = "ks";
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        handler = new Handler(Looper.getMainLooper());
        this.skipReport = skipReport;
        this.slot = slot;
    }

    @Override
    public AdRecord getAdInfo() {
        return adInfo;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdAd;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd mExpressInterstitialAd) {
        this.bdAd = mExpressInterstitialAd;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds, truncated by integer division: an ad created 59,999 ms ago yields
        // "59".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public String getCpm() {
        if (adInfo != null) return adInfo.getEcpmValue();
        else return "";
    }

    @Override
    public InteractionListener getInteractionListener() {

        if (listener != null) {
            return listener;
        }

        return null;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return ksAd;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return fullScreenAd;
    }

    @Override
    public String getTitle() {
        if (adInfo != null) return adInfo.getTitle();
        else return "";
    }

    /**
     * Returns the SDK interaction type for the two tt ads and the ad pattern type for the unified
     * interstitial; Ks, ssp and unmatched cases return 0.
     */
    @Override
    public int getType() {

        if ("tt".equalsIgnoreCase(source) && null != expressAd) {
            return expressAd.getInteractionType();
        }

        if ("tt".equalsIgnoreCase(source) && null != fullScreenAd) {
            return fullScreenAd.getInteractionType();
        }

        if ("gdt".equalsIgnoreCase(source) && null != gdtAd) {
            return gdtAd.getAdPatternType();
        }

        return 0;
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return gdtAd;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        } else {
            return adInfo.getWfSort();
        }
    }

    @Override
    public boolean isValid() {
        // Uses the record's validity window when it is positive, otherwise 20 * 60 * 1000 =
        // 1,200,000 ms; with no record, an ad created 1,200,000 ms ago is already invalid.
        long validTime = adInfo != null && adInfo.getValidTime() > 0 ? adInfo.getValidTime() : 20 * 60 * 1000;
        boolean valid = true;

        // 缓存广告的有效时间控制
        if (System.currentTimeMillis() - createTime >= validTime) return false;

        // Only the unified interstitial gets an SDK-side validity check, and every such check is
        // reported along with its outcome.
        if (null != gdtAd) {
            valid = gdtAd.isValid();
            AdEventReporter2.reportIsValid(valid, adInfo);
        }

        return valid;
    }

    @Override
    public void release() {

        // Destroys and drops the express and unified ads; the full-screen video is only
        // dereferenced, and the Ks and bd ads are left as they are.
        if (null != expressAd) {
            expressAd.destroy();
            expressAd = null;
        }

        if (null != gdtAd) {
            gdtAd.close();
            gdtAd.destroy();
            gdtAd = null;
        }

        if (null != fullScreenAd) {
            fullScreenAd = null;
        }
    }

    @Override
    public void render() {

        // Posting to the main-looper Handler makes the SDK show calls run on the UI thread
        // whichever thread calls render; the order of the checks decides which ad wins if several
        // fields are set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!rendered) {

                    if ("tt".equalsIgnoreCase(source) && null != expressAd) {
                        // Binding must come before render, because the show call happens in
                        // onRenderSuccess and would never run without the listener.
                        bindExpressAd(expressAd);
                        expressAd.render();
                    } else if ("tt".equalsIgnoreCase(source) && null != fullScreenAd) {
                        bindFullScreenVideo(fullScreenAd);
                        fullScreenAd.showFullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        // Cleared after showing, so getTTFullScreenVideoAd then returns null and
                        // getType falls through to 0.
                        fullScreenAd = null;
                    } else if ("ks".equalsIgnoreCase(source) && null != ksAd) {
                        bindKsAd(ksAd);
                        KsAdAdapter.showInterstitialAd(ksAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                    } else if ("gdt".equalsIgnoreCase(source) && null != gdtAd) {
                        // No callbacks are bound in this class for the gdt and ssp branches; the
                        // helpers receive adInfo together with the ad.
                        GdtAdHelper.showInterstitialAdWithRetry(gdtAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                    } else if ("ssp".equalsIgnoreCase(source) && null != bdAd) {
                        SspAdLoader.showInterstitialAd(bdAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                    }
                    // Set even when no branch matched, so a later render call on the same object
                    // shows nothing.
                    rendered = true;
                }
            }
        });
    }

    @Override
    public void resume() {
    }

    @Override
    public void setAdInfo(AdRecord adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setInteractionListener(
        InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
        gdtAd = ad;
    }

    /**
     * Unlike getSource, this reads the record's source, which the Ks and express show callbacks
     * overwrite with "ks" or "tt".
     */
    @Override
    public String source() {
        if (adInfo != null) return adInfo.getSource();
        return null;
    }

    /**
     * Forwards Ks interstitial callbacks to the listener and reporter; the Ks click and show
     * callbacks supply no View, so the listener receives null.
     */
    private void bindKsAd(KsInterstitialAd ad) {
        
        if (null == ad) return;

        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.d("UAD_LOG", "快手模版信息流广告点击");

                if (listener != null) {
                    listener.onAdClick(null);
                }
                AdEventReporter2.reportClick(adInfo);
            }

            @Override
            public void onAdClosed() {
                Log.d("UAD_LOG", "onPageDismiss");

                if (listener != null) {
                    listener.onAdClose();
                }
                AdEventReporter2.reportClose(adInfo);
                // Close is reported first, then the next interstitial for the same slot is
                // preloaded so a later request can be served from cache.
                WaterfallAdManager.getInstance().preloadInteractionAdWf(slot);
            }

            @Override
            public void onAdShow() {
                Log.d("UAD_LOG", "快手模版插屏广告展示");

                if (listener != null) {
                    listener.onAdShow(null);
                }

                if (adInfo != null) {
                    // The record's source is set before reporting, so the show and impression
                    // reports carry the network that displayed the ad.
                    adInfo.setSource("ks");
                }

                if (!skipReport) {
                    AdEventReporter2.reportShow(adInfo);
                }

                AdEventReporter2.reportImpress(adInfo);
            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayError(int i, int i1) {

            }

            @Override
            public void onSkippedAd() {

            }

            @Override
            public void onPageDismiss() {

            }
        });
    }

    /**
     * Forwards express-ad callbacks, shows the ad once rendering succeeds, and for download-type
     * ads tracks download start and finish.
     */
    private void bindExpressAd(TTNativeExpressAd ad) {
        
        if (null == ad) return;

        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("UAD_LOG", "头条模版信息流广告点击");

                if (listener != null) {
                    listener.onAdClick(view);
                }
                AdEventReporter2.reportClick(adInfo);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("UAD_LOG", "头条模版信息流广告展示");

                if (listener != null) {
                    listener.onAdShow(view);
                }

                if (adInfo != null) {
                    adInfo.setSource("tt");
                }

                if (!skipReport) {
                    AdEventReporter2.reportShow(adInfo);
                }

                AdEventReporter2.reportImpress(adInfo);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("UAD_LOG", "onRenderFail:" + msg);
                if (listener != null) {
                    listener.onRenderFail(view, msg, code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("UAD_LOG", "onRenderSuccess");
                if (listener != null) {
                    listener.onRenderSuccess(view, width, height);
                }
                // The ad is shown only after a successful render; on onRenderFail the listener is
                // told and nothing is displayed.
                expressAd.showInteractionExpressAd(UnionActivityUtils.getInstance().getCurrentActivity());
            }

            @Override
            public void onAdDismiss() {
                Log.d("UAD_LOG", "onAdDismiss");
                if (listener != null) {
                    listener.onAdClose();
                }
                AdEventReporter2.reportClose(adInfo);
                WaterfallAdManager.getInstance().preloadInteractionAdWf(slot);
            }
        });

        // The download listener is attached only to download-type ads; other interaction types
        // stop here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) return;

        ad.setDownloadListener(new TTAppDownloadListener() {

            // These flags belong to this listener instance, so reportDownloadStart and
            // reportInstallStart run once, even though onDownloadActive fires repeatedly as
            // currBytes grows.
            private boolean downloadStarted;
            private boolean downloadFinished;

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                if (!downloadStarted) {
                    Log.d("UAD_LOG", "头条模版信息流广告下载开始");

                    AdEventReporter2.reportDownloadStart(adInfo);
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("UAD_LOG", "头条模版信息流广告下载出错");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!downloadFinished) {
                    Log.d("UAD_LOG", "头条模版信息流广告下载完成");

                    AdEventReporter2.reportInstallStart(adInfo);
                    if (adInfo != null) {
                        String packageName = adInfo.getPackageName();

                        Log.d("UAD_LOG", "准备安装头条广告 " + packageName);
                        // Registers the package with TtLoader to follow its installation; when
                        // adInfo is null this step is skipped, though reportInstallStart has
                        // already been called.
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

    /**
     * Unlike the other binds, this one ignores skipReport, reports only impressions on show and
     * also reports exposure, completion and skip.
     */
    private void bindFullScreenVideo(TTFullScreenVideoAd ad) {
        
        if (null == ad) return;

        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {

                AdEventReporter2.reportImpress(adInfo);
                // Recorded here so onAdClose can compute how long the video was on screen.
                showTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow(null);
                }
            }

            @Override
            public void onAdVideoBarClick() {

                AdEventReporter2.reportClick(adInfo);
                if (listener != null) {
                    listener.onAdClick(null);
                }
            }

            @Override
            public void onAdClose() {
                AdEventReporter2.reportClose(adInfo);
                // Exposure is the close time minus the show time: shown at 1,000 ms and closed at
                // 16,000 ms gives 15,000 ms.
                AdEventReporter2.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                if (listener != null) {
                    listener.onAdClose();
                }
                WaterfallAdManager.getInstance().preloadInteractionAdWf(slot);
            }

            @Override
            public void onVideoComplete() {
                AdEventReporter2.reportComplete(adInfo);
            }

            @Override
            public void onSkippedVideo() {
                AdEventReporter2.reportSkip(adInfo);
            }
        });

        // Same as for the express ad: only download-type full-screen videos get download tracking.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) return;

        ad.setDownloadListener(new TTAppDownloadListener() {

            private boolean downloadStarted;
            private boolean downloadFinished;

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                if (!downloadStarted) {
                    Log.d("UAD_LOG", "头条全屏视频广告下载开始");

                    AdEventReporter2.reportDownloadStart(adInfo);
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("UAD_LOG", "头条全屏视频广告下载出错");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                // Guards against repeated finish callbacks, so the install report and the install
                // listener registration happen once per listener.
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
