/*
 * Wraps one loaded splash ad from one of several ad networks, together with its AdRecord, and
 * renders it into a caller's container. The sourceTag set at construction ("tt", "ks" or the
 * string passed in) decides which network field render uses. Network objects arrive through
 * constructors or setters, and the listener through setInteractionListener. render must come after
 * both, because it binds the listener held at that moment to the network callbacks and forwards
 * show, click, skip and time-over events, reporting some of them through AdEventReporter2.
 * createTime is the starting point for both isValid and getCacheTime.
 */
package com.lannevel.union.sdk.ad;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import java.util.concurrent.atomic.AtomicInteger;

public class UnionSplashAdImpl implements UnionSplashAd{
    private static AtomicInteger idSequence = new AtomicInteger(0);
    private static AtomicInteger requestSequence = new AtomicInteger(0);

    /**
     * Set to the wall-clock time at construction; isValid and getCacheTime measure the ad's age
     * from it.
     */
    private long createTime;
    private AdRecord adInfo;
    private CSJSplashAd ttSplashAd;
    private LiquidSplashAd adxSplashAd;
    private SplashAD splashAD;
    private SplashAd bdSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private UnifiedVivoSplashAd vivoSplashAd;
    private View vivoSplashView;

    /**
     * render compares this case-insensitively against "adx", "tt", "vv", "gdt", "ssp" and "ks";
     * any other value makes render return false.
     */
    private String sourceTag = "";
    /**
     * For "tt" and "adx", render passes this field's current value into the bind methods, so
     * replacing it afterwards does not reach those callbacks; the "ks" callbacks read the field
     * each time they fire.
     */
    private InteractionListener interactionListener;

    public UnionSplashAdImpl(CSJSplashAd ad, AdRecord record) {
        createTime = System.currentTimeMillis();
        sourceTag = "tt";
        this.ttSplashAd = ad;
        this.adInfo = record;
    }

    /**
     * Used for sources whose network object is supplied afterwards through a setter, such as
     * setAdxSplashAd, setSplashAd, setBdSplashAd or setVivoSplashAdView.
     */
    public UnionSplashAdImpl(AdRecord record, String source) {
        createTime = System.currentTimeMillis();
        this.adInfo = record;
        this.sourceTag = source;
    }

    public UnionSplashAdImpl(KsSplashScreenAd ad, AdRecord record) {
        createTime = System.currentTimeMillis();
        this.sourceTag = "ks";
        this.ksSplashAd = ad;
        this.adInfo = record;
    }

    @Override
    public AdRecord getAdInfo() {
        return adInfo;
    }

    @Override
    public SplashAD getSplashAD() {
        return splashAD;
    }

    @Override
    public void setSplashAd(SplashAD splashAd) {
        this.splashAD = splashAd;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as a string, truncated toward zero: an age of 2,999 ms gives "2".
        long time = System.currentTimeMillis() - createTime;
        return (time / 1000) + "";
    }

    @Override
    public SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    @Override
    public void setBdSplashAd(SplashAd bdSplashAd) {
        this.bdSplashAd = bdSplashAd;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }



    @Override
    public UnifiedVivoSplashAd getVivoSplashAd() {
        return vivoSplashAd;
    }

    @Override
    public void setVivoSplashAd(UnifiedVivoSplashAd vivoSplashAd) {
        this.vivoSplashAd = vivoSplashAd;
    }

    @Override
    public View getVivoSplashView() {
        return vivoSplashView;
    }

    @Override
    public void setVivoSplashAdView(View view) {
        this.vivoSplashView = view;
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    public void setAdxSplashAd(LiquidSplashAd adxSplashAd) {
        this.adxSplashAd = adxSplashAd;
    }

    /**
     * Show and click are reported to AdEventReporter2 first and then forwarded with the ad's
     * splash view. Close is reported as a timeout for every closeType and forwarded as a skip. A
     * null listener only stops the forwarding, not the reporting.
     */
    private void bindTtAd(CSJSplashAd ad, final InteractionListener listener) {
        if (ad == null) {
            return;
        }
        // 设置开屏广告事件监听器
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                // 事件上报
                AdEventReporter2.reportImpress(adInfo);
                if (listener != null) {
                    listener.onAdShow(csjSplashAd.getSplashView());
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                // 事件上报
                AdEventReporter2.reportClick(adInfo);
                if (listener != null) {
                    listener.onAdClick(csjSplashAd.getSplashView());
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                AdEventReporter2.reportTimeout(adInfo);
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        });

        // Download tracking is attached only when the ad's interaction type is a download.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                // Progress and finish callbacks can arrive more than once, so these flags keep the
                // start and install-start reports to at most one each for this listener instance.
                private boolean activeReported = false;
                private boolean finishedReported = false;
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!activeReported) {
                        Log.d("UAD_LOG", "\u5934\u6761\u5f00\u5c4f\u5e7f\u544a\u4e0b\u8f7d\u5f00\u59cb");
                        AdEventReporter2.reportDownloadStart(adInfo);
                        activeReported = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "\u5934\u6761\u5f00\u5c4f\u5e7f\u544a\u4e0b\u8f7d\u51fa\u9519");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!finishedReported) {
                        Log.d("UAD_LOG", "\u5934\u6761\u5f00\u5c4f\u5e7f\u544a\u4e0b\u8f7d\u5b8c\u6210");
                        AdEventReporter2.reportInstallStart(adInfo);
                        // The install listener is registered by the record's package name, so
                        // without adInfo only the install-start report is sent.
                        if(adInfo != null){
                            final String pkg = adInfo.getPackageName();
                            Log.d("UAD_LOG", "\u51c6\u5907\u5b89\u88c5\u5934\u6761\u5f00\u5c4f\u5e7f\u544a " + pkg);
                            TtLoader.addInstallListener(pkg, adInfo);
                        }
                        finishedReported = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Forwards each of the four LiquidSplashAd events unchanged to the given listener; unlike the
     * tt path, nothing is reported to AdEventReporter2 here.
     */
    private void bindAdxAd(LiquidSplashAd ad, InteractionListener listener) {
        if (ad == null) {
            return;
        }
        ad.setInteractionListener(new LiquidSplashAd.InteractionListener() {
            @Override
            public void onAdTimeOver() {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }

            @Override
            public void onAdClick(View adView) {
                if (listener != null) {
                    listener.onAdClick(adView);
                }
            }

            @Override
            public void onAdShow(View adView) {
                if (listener != null) {
                    listener.onAdShow(adView);
                }
            }

            @Override
            public void onAdSkip() {
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        });
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }


    @Override
    public void setAdInfo(AdRecord adInfo) {
        this.adInfo = adInfo;
    }


    @Override
    public String getCpm() {
        // Without a record the price is reported as "0".
        if (adInfo != null) {
            return adInfo.getEcpmValue();
        }
        return "0";
    }

    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.getSource();
        }
        return null;
    }

    @Override
    public String getWfSort() {
        if(adInfo == null){
            return "";
        }
        return adInfo.getWfSort();
    }

    /**
     * 缓存广告是否有效
     */
    @Override
    public boolean isValid() {
        // The default lifetime is 600,000 ms (ten minutes); a positive validTime on the record
        // replaces it, while zero or a negative value keeps the default.
        long validTime = 10 * 60 * 1000;
        if (adInfo != null && adInfo.getValidTime() > 0) {
            validTime = adInfo.getValidTime();
        }
        BLogger.d("UAD_LOG", "isValid time= " + validTime);
        long ct = System.currentTimeMillis() - createTime;
        // The check is strict: with the default lifetime, an ad aged 599,999 ms is valid and one
        // aged 600,000 ms is not.
        if (ct < validTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 展示广告
     */
    @Override
    public boolean render(ViewGroup container){
        if(container == null){
            return false;
        }
        // Each branch returns true once it has placed the ad. A matching tag whose network object
        // is still null falls through to the final false.
        if("adx".equalsIgnoreCase(sourceTag)){
            if (adxSplashAd != null) {
                bindAdxAd(adxSplashAd, interactionListener);
                // Clearing first leaves the container holding only this ad's view.
                container.removeAllViews();
                View adxView = adxSplashAd.getView();
                container.addView(adxView);
                return true;
            }
        }

        if("tt".equalsIgnoreCase(sourceTag)){
            if (ttSplashAd != null) {
                // The show report is sent before binding, while the impression report waits for
                // the ad's onSplashAdShow callback.
                AdEventReporter2.reportShow(adInfo);
                bindTtAd(ttSplashAd, interactionListener);
                container.removeAllViews();
                container.addView(ttSplashAd.getSplashView());
                return true;
            }
        }

        if("vv".equalsIgnoreCase(sourceTag)){
            // This path adds the stored view without binding any listener, so interactionListener
            // gets no events from it here.
            if(vivoSplashView != null){
                AdEventReporter2.reportShow(adInfo);
                container.removeAllViews();
                container.addView(vivoSplashView);
                return true;
            }
        }

        if("gdt".equalsIgnoreCase(sourceTag)){
            if(splashAD != null){
                AdEventReporter2.reportShow(adInfo);
                // The gdt and ssp paths hand the container to the network's own show call, without
                // clearing it or binding the listener here.
                GdtAdHelper.showSplashAd(container, splashAD);
                return true;
            }
        }

        if("ssp".equalsIgnoreCase(sourceTag)){
            if(bdSplashAd != null){
                AdEventReporter2.reportShow(adInfo);
                bdSplashAd.show(container);
                return true;
            }
        }

        if("ks".equalsIgnoreCase(sourceTag)){
            if(ksSplashAd != null){
                AdEventReporter2.reportShow(adInfo);
                container.removeAllViews();
                // The view is built against the activity that UnionActivityUtils reports as
                // current. Its callbacks pass null as the view, and click and show-start are
                // reported before being forwarded.
                View ksSplashView = ksSplashAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(),
                    new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdShowError(int code, String msg) {
                            //显示失败回调
                            if (interactionListener != null) {
                                // A show error reaches the listener as a skip, the same event that
                                // onSkippedAd sends.
                                interactionListener.onAdSkip();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            //可点击区域被点击的回调
                            AdEventReporter2.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(null);
                            }
                        }

                        @Override
                        public void onAdShowStart() {
                            //展示开始回调
                            AdEventReporter2.reportImpress(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null);
                            }
                        }

                        @Override
                        public void onAdShowEnd() {
                            //展示结束回调
                            if (interactionListener != null) {
                                interactionListener.onAdTimeOver();
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                            //下载提示框展示
                        }

                        @Override
                        public void onDownloadTipsDialogCancel() {
                            //下载提示框取消
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                            //下载提示框消失
                        }


                        @Override
                        public void onSkippedAd() {
                            //跳过回调
                            if (interactionListener != null) {
                                interactionListener.onAdSkip();
                            }
                        }
                    }
                );
                // Match-parent layout params make the view fill the container in both directions.
                ksSplashView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                container.addView(ksSplashView);
                return true;
            }
        }
        // Reached when sourceTag is unknown or its network object was never set.
        return false;
    }
}
