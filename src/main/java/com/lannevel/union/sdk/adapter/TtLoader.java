/*
 * Connects the union's ad slots to the TT ad SDK (TTAdSdk) for splash, banner, feed, interstitial,
 * full-screen, reward and draw-video ads, and sends that SDK its bidding win and loss prices.
 * initSdk must succeed first: it sets the static sdkInitialized flag, and most load methods check
 * that flag before they request anything. Each load method builds an SDK AdSlot from the
 * UnionAdSlot, asks TTAdNative for ads, and wraps each result in an AdRecord plus a union ad
 * wrapper. It then reports fill, show or error through AdEventReporter2, and either hands the
 * wrappers to the caller's listener or, on failure, tells the AdFallback waterfall that "tt"
 * failed so that the next source can be tried. The static installListeners map pairs
 * addInstallListener with reportInstall, so that an install is reported once per tracked package.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.BannerAdImpl;
import com.lannevel.union.sdk.ad.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionFeedAdImpl;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.cache.BiddingReportUtil;
import com.lannevel.union.sdk.cache.CacheChecker;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.fallback.AdFallback;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

public class TtLoader {

    /**
     * Install tracking keyed by package name. An entry stays until its install is reported. The
     * map is created lazily on the first add.
     */
    private static HashMap<String, AdRecord> installListeners;
    /**
     * Kept only so that the config built in initSdk stays reachable after TTAdSdk.init returns;
     * nothing else here reads it.
     */
    private static TTAdConfig adConfig;
    /**
     * The gate for splash, feed, full-screen, interaction, reward and draw loads; it turns true
     * only in the SDK's success callback and is never reset, so a failed init keeps those loads
     * refused until a later initSdk succeeds.
     */
    private static boolean sdkInitialized;

    /**
     * Here object is the TT ad that won and o1 is the runner-up, if any. Every price handed to the
     * SDK is a cpm multiplied by 100, for example a cpm string "12.5" becomes 1250.0. Any
     * exception, such as a cpm string that Double.parseDouble cannot read, is caught and reported
     * as a third-party bidding error with the step name "third_bidding_win", so the caller never
     * sees it.
     */
    public static void sendWinNotification(final long slotId, Object object, Object o1){
        try {
            // Each branch runs only when both arguments are the same union ad type, or for a
            // reward winner with no competing ad. Mixed or other types make the call do nothing
            // and report nothing.
            if(object instanceof UnionRewardVideoAd && (o1 == null || o1 instanceof UnionRewardVideoAd)){
                if (null == object || ((UnionRewardVideoAd) object).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification ecpm="+((UnionRewardVideoAd) object).getAdInfo().getProType(), true);
                double winnerCpm;
                // With no competing ad, the second price is the slot's average cpm from the ADX
                // manager, for example an average of 7.5 gives 750.0.
                if(o1==null){
                    winnerCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId)*100;
                }else{
                    // A runner-up cpm of exactly "1" is replaced by the lowest cpm configured for
                    // the runner-up's own slot, for example a lowest cpm of 8 gives the string "8"
                    // and then 800.0; any other value is parsed as is.
                    int min = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)o1).getAdInfo().getSlotId());
                    String otherCpm = "1".equals(((UnionRewardVideoAd)o1).getAdInfo().getCpm())?min+"":((UnionRewardVideoAd)o1).getAdInfo().getCpm();
                    double otherCpmD = Double.parseDouble(otherCpm) * 100;
                    winnerCpm = otherCpmD;
                    // BiddingReportUtil may name another source and price to report instead; when
                    // its source is not empty that price wins. For example a report cpm of 9.5
                    // sends 950.0, and the runner-up's record gets ecpmRaw "9.5" and cpmText set
                    // to the reported source.
                    BiddingReportData biddingReportData = BiddingReportUtil.buildWinReport("tt", (UnionRewardVideoAd) object, (UnionRewardVideoAd) o1);
                    if(!TextUtils.isEmpty(biddingReportData.getSource())){
                        winnerCpm = biddingReportData.getReportCpm()*100;
                        ((UnionRewardVideoAd)o1).getAdInfo().setEcpmRaw(winnerCpm/100+"");
                        ((UnionRewardVideoAd)o1).getAdInfo().setCpmText(biddingReportData.getSource());
                    }
                }
                BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=" + winnerCpm, true);
                // win() receives the competing price and setPrice() this ad's own bidding price.
                // Both go to the SDK ad inside RewardVideoAdWrapper, so the winner must have been
                // created by this loader.
                BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification setPrice="+((UnionRewardVideoAd) object).getAdInfo().getProType(), true);
                ((RewardVideoAdWrapper)object).getTtAd().win(winnerCpm);
                ((RewardVideoAdWrapper)object).getTtAd().setPrice((double) ((UnionRewardVideoAd) object).getAdInfo().getProType());
                // The comparison report carries this ad's record and the runner-up object, so the
                // server sees both sides of the win.
                AdEventReporter2.reportBiddingCompare("tt", slotId, ((UnionRewardVideoAd) object).getAdInfo(), o1,"third_bidding_win");
            }else if(object instanceof UnionSplashAd && o1 instanceof UnionSplashAd){
                if (null == object || ((UnionSplashAd) object).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "开屏TT sendWinNotification ecpm="+((UnionSplashAd) object).getAdInfo().getProType(), true);
                // Unlike the reward branch, the splash runner-up's cpm is parsed as given, with no
                // substitution for "1" and no BiddingReportUtil override; "12.5" is sent as
                // 1250.0.
                String otherCpm = ((UnionSplashAd) o1).getAdInfo().getCpm();
                double otherCpmD = Double.parseDouble(otherCpm)*100;
                ((UnionSplashAd) object).getTTSplashAd().win(otherCpmD);
                ((UnionSplashAd) object).getTTSplashAd().setPrice((double) ((UnionSplashAd) object).getAdInfo().getProType());
                AdEventReporter2.reportBiddingCompare("tt", slotId, ((UnionSplashAd) object).getAdInfo(), o1,"third_bidding_win");
            }else if(object instanceof UnionInteractionAd && o1 instanceof UnionInteractionAd){
                if (null == object || ((UnionInteractionAd) object).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "插屏TT sendWinNotification ecpm="+((UnionInteractionAd) object).getAdInfo().getProType(), true);
                // Same rule as the splash branch, applied to the full-screen video inside an
                // interaction ad.
                String otherCpm = ((UnionInteractionAd) o1).getAdInfo().getCpm();
                double otherCpmD = Double.parseDouble(otherCpm)*100;
                ((UnionInteractionAd) object).getTTFullScreenVideoAd().win(otherCpmD);
                ((UnionInteractionAd) object).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) object).getAdInfo().getProType());
                AdEventReporter2.reportBiddingCompare("tt", slotId, ((UnionInteractionAd) object).getAdInfo(), o1,"third_bidding_win");
            }
        }catch (Exception e){
            // getLocalizedMessage may be null; it is passed to the reporter unchanged.
            AdEventReporter2.reportThirdBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Here o1 is the TT ad that lost, because loss is called on its SDK ad, and object is the
     * winner, which may be null. With a winner the SDK receives the winner's cpm times 100, reason
     * string "102" and a winner name; without one it receives the slot's average cpm times 100,
     * reason string "100" and an empty winner name. Exceptions are logged and reported with the
     * step name "third_bidding_loss".
     */
    public static void sendLossNotification(final long slotId, Object object, Object o1, int error){
        try {
            AdRecord adInfo = null;
            // A branch is entered when either argument has the type, so object may be null here.
            // Every branch handles a null object by sending the slot's average cpm.
            if(object instanceof UnionRewardVideoAd || o1 instanceof UnionRewardVideoAd){
                // The winner's price is its cpm, with "1" replaced by the lowest cpm of the
                // winner's slot, exactly as the win path treats its runner-up; for example a cpm
                // "15" gives a reportPrice of 1500.0.
                if (object != null && ((UnionRewardVideoAd) object).getAdInfo() != null) {
                    int minCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) object).getAdInfo().getSlotId());
                    String myCpm = "1".equals(((UnionRewardVideoAd) object).getAdInfo().getCpm())?minCpm+"":((UnionRewardVideoAd) object).getAdInfo().getCpm();
                    double myCpmD = Double.parseDouble(myCpm) * 100;
                    double reportPrice = myCpmD;
                    // The winner name sent to the SDK maps the source "gdt" to "ylh" and "ks" to
                    // "kuai"; any other source leaves the name empty at this point.
                    String bidding_win = "";
                    if("gdt".equals(((UnionRewardVideoAd) object).getAdInfo().getSource())){
                        bidding_win = "ylh";
                    }else if("ks".equals(((UnionRewardVideoAd) object).getAdInfo().getSource())){
                        bidding_win = "kuai";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + reportPrice+" win_bidder="+bidding_win, true);
                    // When BiddingReportUtil names a source, its price replaces the winner's, for
                    // example 9.5 becomes 950.0. Its source is mapped with the same two renames,
                    // but an unmapped source is sent as it is, not as an empty name, and the
                    // losing TT ad's record gets the reported ecpmRaw and cpmText.
                    BiddingReportData biddingReportData = BiddingReportUtil.buildLossReport("tt", (UnionRewardVideoAd) object, (UnionRewardVideoAd) o1);
                    if(!TextUtils.isEmpty(biddingReportData.getSource())){
                        reportPrice = biddingReportData.getReportCpm()*100;
                        if("gdt".equals(biddingReportData.getSource())){
                            bidding_win = "ylh";
                        }else if("ks".equals(biddingReportData.getSource())){
                            bidding_win = "kuai";
                        }else{
                            bidding_win =  biddingReportData.getSource();
                        }
                        ((UnionRewardVideoAd)o1).getAdInfo().setEcpmRaw(reportPrice/100+"");
                        ((UnionRewardVideoAd)o1).getAdInfo().setCpmText(biddingReportData.getSource());
                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + reportPrice+" win_bidder2="+bidding_win, true);
                    }
                    ((RewardVideoAdWrapper)o1).getTtAd().loss(reportPrice, "102",bidding_win);

                    // The reward loss report passes the winner's record and the losing TT ad.
                    AdEventReporter2.reportBiddingCompare("tt", slotId, ((UnionRewardVideoAd) object).getAdInfo(), (UnionRewardVideoAd) o1, "third_bidding_loss");

                } else if (object == null && o1 != null) {//无出价，代表无ADX
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm="+avgCpm+" win_bidder=onLine", true);
                    ((RewardVideoAdWrapper) o1).getTtAd().loss(avgCpm*100, "100","");
                    AdEventReporter2.reportBiddingCompare("tt", slotId, adInfo, o1, "third_bidding_loss");
                }
            }else if(object instanceof UnionSplashAd || o1 instanceof UnionSplashAd){
                // The splash branch is entered when either argument is a splash ad; a null winner
                // is handled first and returns at once, so the code below it always has a winner.
                if (object == null) {
                    ((UnionSplashAd) o1).getTTSplashAd().loss(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId)*100, "100","");
                    AdEventReporter2.reportBiddingCompare("tt", slotId, null, o1, "third_bidding_loss");
                    return;
                }
                // The winner's cpm is parsed directly, with no "1" substitution and no
                // BiddingReportUtil override; a winner with source "ks" and cpm "20" sends 2000.0
                // with the name "kuai".
                double otherCpm = Double.parseDouble(((UnionSplashAd) object).getAdInfo().getCpm());
                double otherCpmD = otherCpm*100;
                double reportPrice = otherCpmD;
                String bidding_win = "";
                if("gdt".equals(((UnionSplashAd) object).getAdInfo().getSource())){
                    bidding_win = "ylh";
                }else if("ks".equals(((UnionSplashAd) object).getAdInfo().getSource())){
                    bidding_win = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionSplashAd)o1).getTTSplashAd().loss(reportPrice, "102",bidding_win);
                AdEventReporter2.reportBiddingCompare("tt", slotId, ((UnionSplashAd) object).getAdInfo(), (UnionSplashAd)o1, "third_bidding_loss");
            }else if(object instanceof UnionInteractionAd || o1 instanceof UnionInteractionAd){
                // Mirrors the splash branch for interaction ads, whose SDK object is a full-screen
                // video ad.
                if (object == null) {
                    ((UnionInteractionAd) o1).getTTFullScreenVideoAd().loss(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId)*100, "100","");
                    AdEventReporter2.reportBiddingCompare("tt", slotId, null, o1, "third_bidding_loss");
                    return;
                }
                double otherCpm = Double.parseDouble(((UnionInteractionAd) object).getAdInfo().getCpm());
                double otherCpmD = otherCpm*100;
                double reportPrice = otherCpmD;
                String bidding_win = "";
                if("gdt".equals(((UnionInteractionAd) object).getAdInfo().getSource())){
                    bidding_win = "ylh";
                }else if("ks".equals(((UnionInteractionAd) object).getAdInfo().getSource())){
                    bidding_win = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionInteractionAd)o1).getTTFullScreenVideoAd().loss(reportPrice, "102",bidding_win);
                // adInfo is filled only on this path; the other branches pass their record
                // straight to the reporter.
                adInfo = ((UnionInteractionAd) object).getAdInfo();
                AdEventReporter2.reportBiddingCompare("tt", slotId, adInfo, o1, "third_bidding_loss");
            }
        }catch (Exception e){
            // The failure is both logged and reported, so a parse error in any cpm string ends the
            // call quietly after the report.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error="+e.getMessage());
            AdEventReporter2.reportThirdBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }

    }

    //初始化sdk
    public static void initSdk(final Context context, String appId, final boolean debug, final UnionCustomController unionCustomController) {
        // An empty appId or an SDK already marked initialized skips the whole call, so repeated
        // calls after a success make no second init.
        if (!TextUtils.isEmpty(appId) && !sdkInitialized) {
            try {
                // App name comes from getAppName, which gives "" on any failure; the debug flag is
                // passed through from the caller, and multi-process support is turned off.
                adConfig = new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(getAppName(context))
                        .useTextureView(true) //使用TextureView控件播放视频
                        .titleBarTheme(1)   //落地页主题
                        .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(debug)
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程
                        .build();

                // The SDK asks this controller for the device OAID, which is read from
                // GlobalConfig on each call rather than fixed here.
                adConfig.setCustomController(new TTCustomController(){
                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }
                });

                // Init finishes asynchronously; a load method called before success is refused by
                // its sdkInitialized check.
                TTAdSdk.init(context, adConfig, new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        // The flag is set before the host's controller is told, so an onInitEnd
                        // handler can start loads at once.
                        sdkInitialized = true;

                        if (unionCustomController != null) {
                            unionCustomController.onInitEnd("tt");
                        }
                        // A success is reported with code 1 and an empty message.
                        AdEventReporter2.reportInit("tt", 1, "");

                        BLogger.d("UAD_LOG","头条SDK初始化成功", true);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // On failure the SDK's own code and message go into the init report and
                        // sdkInitialized stays false.
                        AdEventReporter2.reportInit("tt", code, msg);

                        BLogger.e("UAD_LOG","头条SDK初始化失败", true);
                    }
                });
            } catch (Exception e) {
                // A synchronous exception from the builder or init is reported with code 0 and ""
                // in place of a null message.
                AdEventReporter2.reportInit("tt", 0, e.getMessage() == null ? "" : e.getMessage());

                BLogger.e("UAD_LOG","头条SDK初始化失败", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure yields "", which is then passed to the SDK as the app name. A label that is a
     * CharSequence but not a String is converted to its plain text.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            appName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
        }
        return appName;
    }

    //加载开屏广告
    public static void loadSplashAd(final UnionAdSlot unionAdSlot,
                           final UnionSplashAd.UnionSplashAdListener unionSplashAdListener,
                           final AdFallback waterfall,
                           final String innerSource,
                           final long timeout,
                           final boolean isBidding) {
        // A null slot or an SDK that has not finished init ends the call. Nothing at all is
        // reported or logged when the listener is null, because the whole branch sits inside the
        // listener check.
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionSplashAdListener != null) {
                String log;
                // Only the not-initialized case hands over to the waterfall, and only while it has
                // sources left; a null slot always goes to the listener as error 60006.
                if (!sdkInitialized && waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                    log = "请求TT开屏广告未初始化,进行补余";
                }else{
                    unionSplashAdListener.onError(60006, "请求TT开屏广告错误");
                    // The reported code is 60001 when the SDK is initialized, which here means the
                    // slot was null, and 60006 when it is not; a null slot is reported under slot
                    // id 0.
                    AdEventReporter2.reportAdErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");

                    log = "请求TT开屏广告错误60006";
                }
                BLogger.e("UAD_LOG", log, true);
            }
            return;
        }
        // The real-slot report goes out before the request, so it is counted even when the SDK
        // later fails.
        AdEventReporter2.reportRealSlot(unionAdSlot, "tt");
        // Express height is the screen height in dp minus 110, and the image height is the screen
        // height in px minus 110 dp in px. For example, a 2400 px screen at density 3 gives 800 −
        // 110 = 690 dp and 2400 − 330 = 2070 px.
        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidth = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight) - 110;
        int imageHeight = screenHeight - UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), 110);
        // A positive height on the slot replaces both values; for example 600 dp at density 3
        // gives an image height of 1800 px.
        if (unionAdSlot.getExpressViewHeight() > 0) {
            height = unionAdSlot.getExpressViewHeight();
            imageHeight = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), height);
        }
        // Bidding requests use PRELOAD and other requests use LOAD; the ad view is created from
        // the current activity.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionAdSlot.getUnitId())
                .setAdLoadType(isBidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true).setExpressViewAcceptedSize(width, height) // 期望模板渲染的view大小，单位dp
                .setImageAcceptedSize(screenWidth, imageHeight) // 单位px
                .build();
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        //请求广告
        BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + adSlot.getCodeId() + " timeout=" + timeout);
        // The timeout is narrowed to int for the SDK; the ad itself arrives in
        // onSplashRenderSuccess, so a load success alone does nothing.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Bidding and non-bidding failures are reported the same way, with code 60007 and
                // the SDK's "code:message".
                if (isBidding) {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }else {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);

                // While the waterfall exists and is not exhausted, the failure goes only to the
                // waterfall so the next source can be tried; the listener gets the SDK error only
                // when there is no waterfall or nothing is left in it.
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionSplashAdListener != null) {
                    unionSplashAdListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                // A null ad on render success counts as no fill: the waterfall or listener is
                // told, and the slot is reported with code 60008.
                if (splashAd != null) {
                    AdRecord adInfo =
                            AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), splashAd);
                    adInfo.setOrigin(innerSource);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());
                    try {
                        // With wf_switch "2" the cpm comes from the SDK's integer "price" in its
                        // media extra. For example 1234 becomes 12.34f, then "12.34"; replacing
                        // "," with "." keeps the dot in locales that format decimals with a comma.
                        // proType keeps the raw 1234 for sendWinNotification.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            String price = null;
                            adInfo.setProType((Integer)splashAd.getMediaExtraInfo().get("price"));
                            float v = (float) ((Integer)splashAd.getMediaExtraInfo().get("price")) / 100.0f;
                            price = String.format("%.2f", v).replace(",",".");
                            adInfo.setCpm(price);
                        } else {
                            // Any other wf_switch uses the cpm configured on the slot; an
                            // exception in either case is swallowed, so the ad is still delivered
                            // without a cpm set here.
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                    }

                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    // The slot's wf_switch is stored as the record's ecpm rank, which the success
                    // log checks against "2" to tell bidding ads apart.
                    adInfo.setEcpmRank(unionAdSlot.getWf_switch());
                    adInfo.setUnitId(unionAdSlot.getUnitId());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    // createdAt holds the load time, for example a fetch started 450 ms ago gives
                    // 450, so that the fill report can include it.
                    adInfo.setCreatedAt(System.currentTimeMillis()-unionAdSlot.getStartFetchTime());
                    // The wrapper is built before the fill report so the record is complete when
                    // it is sent.
                    UnionSplashAd unionSplashAd = new UnionSplashAdImpl(splashAd, adInfo);
                    //获取SDK信息联盟请求
                    AdEventReporter2.reportFill(adInfo);
                    // Reset to 0 right after the fill report, so the record no longer holds the
                    // load time.
                    adInfo.setCreatedAt(0L);
                    if (unionSplashAdListener != null) {
                        unionSplashAdListener.onLoad(unionSplashAd);
                    }
                    BLogger.d("UAD_LOG", "请求" + ("2".equals(adInfo.getEcpmRank()) ? "TT bidding" : "TT") + "开屏广告成功 cpm=" + unionSplashAd.getAdInfo().getCpm() + " unitId=" + unionSplashAd.getAdInfo().getUnitId());
                } else {
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.onAdFailed("tt");
                    } else if (unionSplashAdListener != null) {
                        unionSplashAdListener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    if (isBidding) {
                        AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");
                    } else {
                        AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }

                    BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError csjAdError) {
                // A render failure is handled exactly like a load failure: code 60007, then
                // waterfall or listener.
                if (isBidding) {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }else {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionSplashAdListener != null) {
                    unionSplashAdListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }
        }, (int) timeout);
    }

    /**
     * Banner loads run without the sdkInitialized check and without a load type, so the SDK uses
     * its default.
     */
    public static void loadBannerAd(final UnionAdSlot unionAdSlot,
                           final UnionBannerAd.UnionBannerAdListener unionBannerAdListener,
                           final AdFallback waterfall,
                           final String innerSource,
                           final boolean isBidding) {

        // A slot width of 0 is replaced by the screen width in dp; the height is taken from the
        // slot as is.
        float width = unionAdSlot.getExpressViewWidth() == 0 ? getDefaultExpressWidth(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setExpressViewAcceptedSize(width, unionAdSlot.getExpressViewHeight())  //期望模板广告view的size,单位dp
                .build();

        // Reported before the request is sent, like the other loads.
        AdEventReporter2.reportRealSlot(unionAdSlot, "tt");
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        //请求广告
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // The error goes to the waterfall or the listener first, and is then reported with
                // code 60007 in both cases.
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionBannerAdListener != null) {
                    unionBannerAdListener.onError(i, s);
                }
                AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, i + ":" + s);
                BLogger.e("UAD_LOG", "请求TT banner模版广告失败 " + i + " : " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null list is treated as no fill, reported with code 60008.
                if (list != null && list.size() != 0) {
                    List<UnionBannerAd> unionBannerAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        TTNativeExpressAd nativeAd = list.get(i);
                        // Each banner in the list gets its own AdRecord, all sharing the slot's
                        // values.
                        AdRecord adInfo =
                                AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, nativeAd);
                        adInfo.setOrigin(innerSource);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());

                        // tagId, scale and rate store the slot's template, express width and
                        // express height for the reports.
                        adInfo.setTagId(unionAdSlot.getTemplate());
                        adInfo.setScale(unionAdSlot.getExpressViewWidth());
                        adInfo.setRate(unionAdSlot.getExpressViewHeight());
                        adInfo.setSource("tt");
                        adInfo.setCpm(unionAdSlot.getCpm());
                        adInfo.setEcpmRank(unionAdSlot.getWf_switch());
                        adInfo.setWfSort(unionAdSlot.getWf_sort());
                        adInfo.setValidTime(unionAdSlot.getValid_time());
                        adInfo.setCreatedAt(System.currentTimeMillis()-unionAdSlot.getStartFetchTime());

                        // templateType, layoutType and flagD store the slot's req_count, rty_cn
                        // and is_force.
                        adInfo.setTemplateType(unionAdSlot.getReq_count());
                        adInfo.setLayoutType(unionAdSlot.getRty_cn());
                        adInfo.setFlagD(unionAdSlot.isIs_force());

                        BannerAdImpl unionBannerAd = new BannerAdImpl(nativeAd, adInfo, unionAdSlot);
                        // Wrappers are only collected when there is a listener; without one the
                        // ads are still reported as filled but go nowhere.
                        if (unionBannerAdListener != null) {
                            unionBannerAds.add(unionBannerAd);
                        }
                        //获取SDK信息联盟请求
                        AdEventReporter2.reportFill(adInfo);
                        adInfo.setCreatedAt(0L);

                        // Outside bidding, each filled banner is also reported as shown right
                        // after its fill report.
                        if (!isBidding) {
                            //成功超时上报
                            AdEventReporter2.reportShow(adInfo);
                        }

                        BLogger.d("UAD_LOG", "请求banner模版广告成功 " + unionBannerAd.toString());
                    }
                    // The listener gets the whole batch in one onLoad call after the loop.
                    if (unionBannerAdListener != null) {
                        unionBannerAdListener.onLoad(unionBannerAds);
                    }
                } else {
                    // Empty results follow the same waterfall-or-listener rule as errors.
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.onAdFailed("tt");
                    } else if (unionBannerAdListener != null) {
                        unionBannerAdListener.onError(-1, "请求banner模版广告无返回数据");
                    }
                    AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");

                    BLogger.e("UAD_LOG", "请求TT banner模版广告无返回数据");
                }
            }
        });
    }

    public static void loadFeedAd(final UnionAdSlot unionAdSlot,
                         final UnionFeedAd.UnionFeedAdListener unionFeedAdListener,
                         final AdFallback waterfall,
                         final String innerSource,
                         final boolean isBidding) {
        // Unlike the splash guard, this one never hands over to the waterfall: the listener, if
        // any, gets 60006, and the error is always reported, with 60001 for a null slot once the
        // SDK is initialized.
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionFeedAdListener != null) {
                unionFeedAdListener.onError(60006, "请求TT信息流广告错误");
            }
            AdEventReporter2.reportAdErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");

            BLogger.e("UAD_LOG", "请求TT信息流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT信息流广告 adCount = " + unionAdSlot.getAdCount());
        BLogger.d("UAD_LOG", "请求TT信息流广告 unitId = " + unionAdSlot.getUnitId());

        // A slot type of 1 selects self-rendered feed ads; any other type loads express (template)
        // feed ads.
        if (unionAdSlot.getSlotType() == 1) {
            loadSelfRenderFeed(unionAdSlot, unionFeedAdListener, innerSource);
        } else {
            loadExpressFeed(unionAdSlot, unionFeedAdListener, waterfall, innerSource, isBidding);
        }
    }

    /**
     * Self-rendered feeds ask for 640x320 images and take no waterfall or bidding flag, so every
     * failure goes straight to the listener.
     */
    private static void loadSelfRenderFeed(final UnionAdSlot unionAdSlot,
                                           final UnionFeedAd.UnionFeedAdListener unionFeedAdListener,
                                           final String innerSource) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(unionAdSlot.getAdCount())
                .build();

        AdEventReporter2.reportRealSlot(unionAdSlot, "tt");
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        //请求广告
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // With a null listener the error is only reported and logged.
                if (unionFeedAdListener != null) {
                    unionFeedAdListener.onError(i, s);
                }
                AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, i + ":" + s);

                BLogger.e("UAD_LOG", "请求TT信息流自渲染广告失败 " + i + " : " + s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Records here get no cpm, rank or valid time from the slot, only origin, app and
                // web info, template and size.
                if (list != null && list.size() != 0) {
                    List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        TTFeedAd ttFeedAd = list.get(i);
                        AdRecord adInfo =
                                AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ttFeedAd);

                        adInfo.setOrigin(innerSource);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());

                        adInfo.setTagId(unionAdSlot.getTemplate());
                        adInfo.setScale(unionAdSlot.getExpressViewWidth());
                        adInfo.setRate(unionAdSlot.getExpressViewHeight());

                        // The wrapper is built from the feed ad and its record alone.
                        UnionFeedAd unionFeedAd = new UnionFeedAdImpl(ttFeedAd, adInfo);
                        if (unionFeedAdListener != null) {
                            unionFeedAds.add(unionFeedAd);
                        }
                        //获取SDK信息联盟请求
                        AdEventReporter2.reportFill(adInfo);

                        BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + unionFeedAd.toString());
                    }
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onLoad(unionFeedAds);
                    }
                } else {
                    // An empty result gives the listener code −1 and is reported with 60008.
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }

                    AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");

                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                }
            }
        });
    }

    /**
     * Converts the screen width from px to dp, rounded half up by adding 0.5 before the caller
     * truncates. For example 1080 px at density 3 gives 360.5; a null context gives 640, and a
     * density of 0 or less is treated as 1.
     */
    private static float getDefaultExpressWidth(Context context){
        if(context == null){
            return 640;
        }
        float size = context.getResources().getDisplayMetrics().density;
        if(size <= 0){
            size = 1;
        }
        return context.getResources().getDisplayMetrics().widthPixels /  size + 0.5f;
    }

    /**
     * Express feeds honour the waterfall and the bidding flag; a slot width of 0 uses the screen
     * width in dp.
     */
    private static void loadExpressFeed(final UnionAdSlot unionAdSlot,
                                        final UnionFeedAd.UnionFeedAdListener unionFeedAdListener,
                                        final AdFallback waterfall,
                                        final String innerSource,
                                        final boolean isBidding) {

        float width = unionAdSlot.getExpressViewWidth() == 0 ? getDefaultExpressWidth(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setAdLoadType(isBidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, unionAdSlot.getExpressViewHeight())  //期望模板广告view的size,单位dp
                .build();

        AdEventReporter2.reportRealSlot(unionAdSlot, "tt");
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        //请求广告
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionFeedAdListener != null) {
                    unionFeedAdListener.onError(i, s);
                }
                // Errors are reported only when not bidding, but the waterfall or listener is told
                // in both cases.
                if (!isBidding) {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, i + ":" + s);
                }

                BLogger.e("UAD_LOG", "请求TT信息流模版广告失败 " + i + " : " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && list.size() != 0) {
                    List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        TTNativeExpressAd ttNativeExpressAd = list.get(i);
                        AdRecord adInfo =
                                AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ttNativeExpressAd);
                        adInfo.setOrigin(innerSource);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());

                        adInfo.setTagId(unionAdSlot.getTemplate());
                        adInfo.setScale(unionAdSlot.getExpressViewWidth());
                        adInfo.setRate(unionAdSlot.getExpressViewHeight());

                        // Cpm, rank, sort and valid time come from the slot; createdAt is not set
                        // on this path.
                        adInfo.setCpm(unionAdSlot.getCpm());
                        adInfo.setEcpmRank(unionAdSlot.getWf_switch());
                        adInfo.setWfSort(unionAdSlot.getWf_sort());
                        adInfo.setValidTime(unionAdSlot.getValid_time());

                        // The wrapper keeps the bidding flag and the slot along with the SDK ad.
                        UnionFeedAd unionFeedAd = new UnionFeedAdImpl(ttNativeExpressAd, adInfo, isBidding, unionAdSlot);
                        if (unionFeedAdListener != null) {
                            unionFeedAds.add(unionFeedAd);
                        }
                        //获取SDK信息联盟请求
                        AdEventReporter2.reportFill(adInfo);

                        BLogger.d("UAD_LOG", "请求TT信息流模版广告成功 " + unionFeedAd.toString());
                    }
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onLoad(unionFeedAds);
                    }
                } else {
                    // No fill is reported with 60008 whether bidding or not.
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.onAdFailed("tt");
                    } else if (unionFeedAdListener != null) {
                        unionFeedAdListener.onError(-1, "请求TT信息流模版广告无返回数据");
                    }

                    AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");

                    BLogger.e("UAD_LOG", "请求TT信息流模版广告无返回数据");
                }
            }
        });
    }

    /**
     * The width defaults to 300 when the slot width is 0; the height also keys on the width, so a
     * slot with width 0 gets 450 whatever its height, and a slot with width 320 and height 0 sends
     * height 0.
     */
    public static void loadTemplateInteractionAd(final UnionAdSlot unionAdSlot,
                                final UnionInteractionAd.UnionInteractionAdListener unionInteractionAdListener,
                                final AdFallback waterfall,
                                final String innerSource,
                                final boolean isBidding) {
        float width = unionAdSlot.getExpressViewWidth() == 0 ? 300 : unionAdSlot.getExpressViewWidth();
        float height = unionAdSlot.getExpressViewWidth() == 0 ? 450 : unionAdSlot.getExpressViewHeight();
        // Exactly one ad is requested; bidding requests preload.
        final AdSlot adSlot = new AdSlot.Builder().setCodeId(unionAdSlot.getUnitId())
                .setAdCount(1)
                .setAdLoadType(isBidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .build();

        AdEventReporter2.reportRealSlot(unionAdSlot, "tt");
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        //请求广告
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionInteractionAdListener != null) {
                    unionInteractionAdListener.onError(code, message);
                }
                // Every failure is reported with 60007, bidding or not.
                AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, code + ":" + message);

                // The log names the requested code id so that failures can be matched to units.
                BLogger.e("UAD_LOG", adSlot.getCodeId() + " 请求TT模版插屏广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && list.size() != 0) {
                    List<UnionInteractionAd> unionInteractionAds = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        TTNativeExpressAd ttNativeExpressAd = list.get(i);
                        AdRecord adInfo =
                                AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ttNativeExpressAd);
                        adInfo.setOrigin(innerSource);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());

                        adInfo.setTagId(unionAdSlot.getTemplate());
                        adInfo.setScale(unionAdSlot.getExpressViewWidth());
                        adInfo.setRate(unionAdSlot.getExpressViewHeight());
                        adInfo.setCpm(unionAdSlot.getCpm());
                        adInfo.setEcpmRank(unionAdSlot.getWf_switch());
                        adInfo.setWfSort(unionAdSlot.getWf_sort());
                        adInfo.setValidTime(unionAdSlot.getValid_time());
                        adInfo.setCreatedAt(System.currentTimeMillis()-unionAdSlot.getStartFetchTime());

                        // The wrapper keeps the bidding flag and the slot for later use.
                        UnionInteractionAd unionInteractionAd = new InteractionAdImpl(ttNativeExpressAd, adInfo, isBidding, unionAdSlot);
                        if (unionInteractionAdListener != null) {
                            unionInteractionAds.add(unionInteractionAd);
                        }
                        //获取SDK信息联盟请求
                        AdEventReporter2.reportFill(adInfo);
                        adInfo.setCreatedAt(0L);

                        // Only non-bidding loads report a show at fill time.
                        if (!isBidding) {
                            //成功超时上报
                            AdEventReporter2.reportShow(adInfo);
                        }

                        BLogger.d("UAD_LOG", "请求TT插屏模版广告成功 " + unionInteractionAd.toString());
                    }
                    if (unionInteractionAdListener != null) {
                        unionInteractionAdListener.onLoad(unionInteractionAds);
                    }
                } else {
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.onAdFailed("tt");
                    } else if (unionInteractionAdListener != null) {
                        // No fill gives the listener −1 when the waterfall cannot take it.
                        unionInteractionAdListener.onError(-1, "请求TT模版插屏广告无返回数据");
                    }
                    AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");

                    BLogger.e("UAD_LOG", "请求TT信模版插屏广告无返回数据");
                }
            }
        });
    }

    /**
     * isBuff marks a cache (preload) request: it switches to PRELOAD and to the duplicate-material
     * check below.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot unionAdSlot,
                                    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener,
                                    final AdFallback waterfall,
                                    final String innerSource,
                                    final boolean isBuff) {
        // With a null slot or an SDK not yet initialized the listener gets 60006 and the error is
        // reported the same way whether or not isBuff is set; the waterfall is not used here.
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionFullScreenVideoAdListener != null) {
                unionFullScreenVideoAdListener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (isBuff) {
                AdEventReporter2.reportAdErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }else {
                AdEventReporter2.reportAdErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT全屏视频广告错误60006" + " isBuff:" + isBuff, true);
            return;
        }
        // Forces the caller's own slot to an ad count of 1, so the change stays on that slot after
        // the call.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + unionAdSlot.getUnitId() + " isBuff:" + isBuff);

        // A slot orientation of 0 is sent as 2, any other value as 1; image and express sizes are
        // fixed at 1080x1920.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(unionAdSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)  //期望模板广告view的size,单位dp
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();

        // cacheSlot replaces reportRealSlot here and receives the isBuff flag.
        AdEventReporter2.cacheSlot(unionAdSlot, "tt", isBuff);
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        //请求广告
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The drop report goes out first, then the waterfall or listener, then the 60007
                // error report.
                AdEventReporter2.reportDropThird(unionAdSlot, "tt", i, s);
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionFullScreenVideoAdListener != null) {
                    unionFullScreenVideoAdListener.onError(i, s);
                }
                if (isBuff) {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, i + ":" + s);
                } else {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求TT全屏视频广告失败 " + i + " : " + s + " isBuff:" + isBuff);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd fullScreenVideoAd) {
                BLogger.d("UAD_LOG", "请求TT全屏视频广告  isBuff:" + isBuff);
                // A null ad counts as no fill: reported with 60008, then passed to the waterfall
                // or the listener.
                if (fullScreenVideoAd == null) {
                    if (isBuff) {
                        AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }else {
                        AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.onAdFailed("tt");
                    } else if (unionFullScreenVideoAdListener != null) {
                        unionFullScreenVideoAdListener.onError(-1, "请求TT全屏视频广告无返回数据" + " isBuff:" + isBuff);
                    }
                    return;
                }
                // The full-screen record is created with type 3.
                AdRecord adInfo =
                        AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, fullScreenVideoAd);

                adInfo.setOrigin(innerSource);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                // With wf_switch "2" the cpm is the SDK price divided by 100 and proType keeps the
                // raw price, as in the splash path; a failure is only logged.
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        String price = null;
                        adInfo.setProType((Integer)fullScreenVideoAd.getMediaExtraInfo().get("price"));
                        float v = (float) ((Integer)fullScreenVideoAd.getMediaExtraInfo().get("price")) / 100.0f;
                        price = String.format("%.2f", v).replace(",",".");
                        adInfo.setCpm(price);
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                }catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:"+e.getMessage());
                }
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setEcpmRank(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                // The price field is always set to "1" for TT full-screen ads.
                adInfo.setPrice("1");
                // Load time since the fetch started, cleared again after the fill report.
                adInfo.setCreatedAt(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());

                adInfo.setTemplateType(unionAdSlot.getReq_count());
                adInfo.setLayoutType(unionAdSlot.getRty_cn());
                adInfo.setFlagD(unionAdSlot.isIs_force());


                // 若已存在相同的物料则不再缓存
                boolean hasMaterial = hasCachedFullScreenMaterial(unionAdSlot.getSlotId(), fullScreenVideoAd);
                // Only cache requests skip a duplicate: the fill is reported as a repeat, the
                // waterfall is cleared, and the listener is not called. A direct request with the
                // same material is still delivered.
                if (isBuff && hasMaterial) {
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter2.reportFillSame(adInfo);
                    if (waterfall != null) {
                        waterfall.clear();
                    }
                    return;
                }
                // Only reached for a new material or a direct request.
                UnionFullScreenVideoAd unionFullScreenVideoAd = new FullScreenVideoAdWrapper(fullScreenVideoAd, adInfo);

                //获取SDK信息联盟请求
                AdEventReporter2.reportFill(adInfo);
                adInfo.setCreatedAt(0L);

                // Direct requests report a show right after the fill; cache requests do not.
                if (!isBuff) {
                    //成功超时上报
                    AdEventReporter2.reportShow(adInfo);
                }

                if (unionFullScreenVideoAdListener != null){
                    unionFullScreenVideoAdListener.onLoad(unionFullScreenVideoAd);
                }
                BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                // The waterfall is cleared after the listener has the ad, so no further source is
                // tried for this request.
                if (waterfall != null) {
                    waterfall.clear();
                }
            }

            // Both cache callbacks are ignored; the ad is delivered from onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Returns true only when the slot's cached full-screen list holds an ad whose record has the
     * same request id. A missing slot entry or an empty list gives false, and any exception, such
     * as a missing request_id making equals fail on null, also gives false, so the ad counts as
     * new.
     */
    private static boolean hasCachedFullScreenMaterial(long slotId, TTFullScreenVideoAd fullScreenVideoAd) {
        try {
            String req_id = (String) fullScreenVideoAd.getMediaExtraInfo().get("request_id");
            //检查是否有缓存的同广告slot下的相同广告
            if (WaterfallAdManager.fullScreenVideoAdCache != null && WaterfallAdManager.fullScreenVideoAdCache.size() > 0 && WaterfallAdManager.fullScreenVideoAdCache.containsKey(slotId) && WaterfallAdManager.fullScreenVideoAdCache.get(slotId) != null && WaterfallAdManager.fullScreenVideoAdCache.get(slotId).size() > 0) {
                // A linear scan of that slot's list; the first match stops it.
                for (int i = 0; i < WaterfallAdManager.fullScreenVideoAdCache.get(slotId).size(); i++) {
                    //此广告已经做过缓存
                    if (req_id.equals(WaterfallAdManager.fullScreenVideoAdCache.get(slotId).get(i).getAdInfo().getRequestId())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same request_id check as for full-screen videos, run against WaterfallAdManager.rewardVideoAdCache.
     */
    private static boolean hasCachedRewardMaterial(long slotId, TTRewardVideoAd fullScreenVideoAd) {
        // Uses the same rules as the full-screen check: no entry, an empty list or any exception
        // gives false.
        try {
            String req_id = (String) fullScreenVideoAd.getMediaExtraInfo().get("request_id");
            //检查是否有缓存的同广告slot下的相同广告
            if (WaterfallAdManager.rewardVideoAdCache != null && WaterfallAdManager.rewardVideoAdCache.size() > 0 && WaterfallAdManager.rewardVideoAdCache.containsKey(slotId) && WaterfallAdManager.rewardVideoAdCache.get(slotId) != null && WaterfallAdManager.rewardVideoAdCache.get(slotId).size() > 0) {
                for (int i = 0; i < WaterfallAdManager.rewardVideoAdCache.get(slotId).size(); i++) {
                    //此广告已经做过缓存
                    if (req_id.equals(WaterfallAdManager.rewardVideoAdCache.get(slotId).get(i).getAdInfo().getRequestId())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Interaction ads are loaded through the SDK's full-screen video API and wrapped in
     * InteractionAdImpl, which is what sendWinNotification and sendLossNotification reach through
     * getTTFullScreenVideoAd.
     */
    public static void loadInteractionAd(final UnionAdSlot unionAdSlot,
                                     final UnionInteractionAd.UnionInteractionAdListener unionInteractionAdListener,
                                     final AdFallback waterfall,
                                     final String innerSource,
                                     final boolean isBuff) {
        // The guard mirrors the full-screen one: the listener gets 60006 and the waterfall is not
        // used.
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionInteractionAdListener != null) {
                unionInteractionAdListener.onError(60006, "请求TT插屏视频广告错误");
            }
            if (isBuff) {
                AdEventReporter2.reportAdErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }else {
                AdEventReporter2.reportAdErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006" + " isBuff:" + isBuff, true);
            return;
        }
        // Forces the caller's slot to one ad, as the full-screen load does.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + unionAdSlot.getUnitId() + " isBuff:" + isBuff);

        // No image size is set here; the express size is fixed at 1080x1920 and the orientation
        // maps 0 to 2 and anything else to 1.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(unionAdSlot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)  //期望模板广告view的size,单位dp
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();

        // This path uses reportRealSlot, not cacheSlot, even for cache requests.
        AdEventReporter2.reportRealSlot(unionAdSlot, "tt");
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        //请求广告
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionInteractionAdListener != null) {
                    unionInteractionAdListener.onError(i, s);
                }
                if (isBuff) {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, i + ":" + s);
                }else {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, i + ":" + s);
                }

                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + i + " : " + s + " isBuff:" + isBuff);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd fullScreenVideoAd) {
                // A null ad goes to the waterfall or the listener and is reported with 60008; no
                // drop report is made here.
                if (fullScreenVideoAd == null) {
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.onAdFailed("tt");
                    } else if (unionInteractionAdListener != null) {
                        unionInteractionAdListener.onError(-1, "请求TT模版新插屏广告无返回数据");
                    }
                    AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");

                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }
                // The listener receives a list even though this path makes at most one ad.
                List<UnionInteractionAd> unionInteractionAds = new ArrayList<>();

                // The record is created with type 0, although the SDK object is a full-screen
                // video ad.
                AdRecord adInfo =
                        AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, fullScreenVideoAd);
                adInfo.setOrigin(innerSource);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());

                adInfo.setTagId(unionAdSlot.getTemplate());
                adInfo.setScale(unionAdSlot.getExpressViewWidth());
                adInfo.setRate(unionAdSlot.getExpressViewHeight());
                // Same pricing rule as the other bidding-capable loads: for wf_switch "2", raw
                // price 850 gives proType 850 and cpm "8.50".
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        String price = null;
                        adInfo.setProType((Integer)fullScreenVideoAd.getMediaExtraInfo().get("price"));
                        float v = (float) ((Integer)fullScreenVideoAd.getMediaExtraInfo().get("price")) / 100.0f;
                        price = String.format("%.2f", v).replace(",",".");
                        adInfo.setCpm(price);
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                }catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:"+e.getMessage());
                }
                // Rank, layout type, sort, valid time and load time are copied; template type and
                // force flag are not.
                adInfo.setEcpmRank(unionAdSlot.getWf_switch());
                adInfo.setLayoutType(unionAdSlot.getRty_cn());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setCreatedAt(System.currentTimeMillis()-unionAdSlot.getStartFetchTime());
                // The wrapper keeps the isBuff flag in the position other loaders use for bidding.
                UnionInteractionAd unionInteractionAd = new InteractionAdImpl(fullScreenVideoAd, adInfo, isBuff, unionAdSlot);
                if (unionInteractionAdListener != null) {
                    unionInteractionAds.add(unionInteractionAd);
                }
                //获取SDK信息联盟请求
                AdEventReporter2.reportFill(adInfo);
                adInfo.setCreatedAt(0L);

                // Direct requests also report a show at fill time.
                if (!isBuff) {
                    //成功超时上报
                    AdEventReporter2.reportShow(adInfo);
                }

                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + unionInteractionAd.toString());

                // There is no duplicate-material check and the waterfall is not cleared after
                // success on this path.
                if (unionInteractionAdListener != null) {
                    unionInteractionAdListener.onLoad(unionInteractionAds);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Reward loads check for cached material before requesting, then build a RewardVideoAdWrapper,
     * which is the type sendWinNotification and sendLossNotification cast to.
     */
    public static void loadRewardVideo(final UnionAdSlot unionAdSlot,
                                final UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener,
                                final AdFallback waterfall,
                                final String innerSource,
                                final boolean isBuff) {
        // Same guard as the other video loads: listener error 60006, no waterfall handoff.
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionRewardVideoAdListener != null) {
                unionRewardVideoAdListener.onError(60006, "请求TT激励视频广告错误");
            }
            if (isBuff) {
                AdEventReporter2.reportAdErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }else {
                AdEventReporter2.reportAdErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006", true);
            return;
        }
        // Forces the caller's slot to one ad.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + unionAdSlot.getUnitId(), !isBuff);

        // A cache request for a unit that CacheChecker already holds stops here: the waterfall is
        // cleared and nothing is requested or reported, and the listener is not called.
        if(isBuff){
          boolean canadd=  CacheChecker.hasCachedForPlacement(unionAdSlot.getUnitId());
          if(canadd){
              if (waterfall != null) {
                  waterfall.clear();
              }
              return;
          }

        }

        // The extra parameter sent with the request is "unitId=" followed by the slot's unit id,
        // for example "unitId=945123".
        StringBuilder sb = new StringBuilder();
        String extra = sb.append("unitId=").append(unionAdSlot.getUnitId()).toString();

        // The SDK user id is the device id from AdTool.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(unionAdSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())//用户id
                .setExtraParam(extra) //激励视频额外参数
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();

        // Like the full-screen load, this registers the slot through cacheSlot with the isBuff
        // flag.
        AdEventReporter2.cacheSlot(unionAdSlot, "tt", isBuff);
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        //请求广告
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // On error the log comes first, then the drop and 60007 reports, and only then the
                // waterfall or listener.
                BLogger.e("UAD_LOG", "请求TT激励视频广告失败 " + i + " : " + s, !isBuff);
                AdEventReporter2.reportDropThird(unionAdSlot, "tt", i, s);
                if (isBuff) {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, i + ":" + s);
                }else {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, i + ":" + s);
                }
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onError(i, s);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd rewardVideoAd) {
                // A null ad goes to the waterfall or the listener first, then is reported with
                // 60008.
                if (rewardVideoAd == null) {
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.onAdFailed("tt");
                    } else if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onError(-1, "请求TT激励视频广告无返回数据");
                    }
                    if (isBuff) {
                        AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }else {
                        AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }
                // The record is made with the three-argument factory, without a type number.
                AdRecord adInfo =
                        AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), rewardVideoAd);
                adInfo.setOrigin(innerSource);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                // For wf_switch "2", proType holds the raw SDK price that sendWinNotification
                // later passes to setPrice; a failure is only logged.
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        String price = null;
                        adInfo.setProType((Integer)rewardVideoAd.getMediaExtraInfo().get("price"));
                        float v = (float) ((Integer)rewardVideoAd.getMediaExtraInfo().get("price")) / 100.0f;
                        price = String.format("%.2f", v).replace(",",".");
                        adInfo.setCpm(price);
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                }catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:"+e.getMessage());
                }
                adInfo.setEcpmRank(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setCreatedAt(System.currentTimeMillis()-unionAdSlot.getStartFetchTime());

                adInfo.setTemplateType(unionAdSlot.getReq_count());
                adInfo.setLayoutType(unionAdSlot.getRty_cn());
                adInfo.setFlagD(unionAdSlot.isIs_force());

                // 若已存在相同的物料则不再缓存
                boolean hasMaterial = hasCachedRewardMaterial(unionAdSlot.getSlotId(), rewardVideoAd);
                if (isBuff && hasMaterial) {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter2.reportFillSame(adInfo);
                    if (waterfall != null) {
                        waterfall.clear();
                    }
                    return;
                }

                // Wrapping in RewardVideoAdWrapper keeps getTtAd available for the bidding
                // notifications.
                UnionRewardVideoAd unionRewardVideoAd = new RewardVideoAdWrapper(rewardVideoAd, adInfo);
                AdEventReporter2.reportFill(adInfo);
                adInfo.setCreatedAt(0L);

                if (!isBuff) {
                    //成功超时上报
                    AdEventReporter2.reportShow(adInfo);
                }

                // The listener gets the ad before the waterfall is cleared.
                if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onLoad(unionRewardVideoAd);
                }

                BLogger.d("UAD_LOG", "请求TT激励视频广告成功", !isBuff);

                if (waterfall != null) {
                    waterfall.clear();
                }
            }
        });
    }

    /**
     * The waterfall comes before the listener in this signature, unlike the other load methods.
     */
    public static void loadDrawVideoAd(final UnionAdSlot unionAdSlot,
                              final AdFallback waterfall,
                              final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener,
                              final String innerSource,
                              final boolean isBidding) {
        // Same guard as the feed load: listener error 60006, always reported, no waterfall.
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionDrawVideoAdListener != null) {
                unionDrawVideoAdListener.onError(60006, "请求TT视频流广告错误");
            }
            AdEventReporter2.reportAdErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");

            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + unionAdSlot.getAdCount());
        // A slot type of 1 loads draw feed ads; any other type loads express draw ads.
        if (unionAdSlot.getSlotType() == 1) {
            loadDrawFeed(unionAdSlot, waterfall, unionDrawVideoAdListener, innerSource, isBidding);
        } else {
            loadExpressDrawFeed(unionAdSlot, waterfall, unionDrawVideoAdListener, innerSource, isBidding);
        }


    }

    /**
     * Width and height of 0 on the slot become 1080 and 1920, and other values are truncated to
     * int for both the image and the express size; for example 720.6 becomes 720.
     */
    private static void loadDrawFeed(final UnionAdSlot unionAdSlot,
                                     final AdFallback waterfall,
                                     final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener,
                                     final String innerSource,
                                     final boolean isBidding) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(unionAdSlot.getExpressViewWidth() == 0 ? 1080 : (int) unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight() == 0 ? 1920 : (int) unionAdSlot.getExpressViewHeight())
                .setExpressViewAcceptedSize(unionAdSlot.getExpressViewWidth() == 0 ? 1080 : (int) unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight() == 0 ? 1920 : (int) unionAdSlot.getExpressViewHeight())  //期望模板广告view的size,单位dp
                .setAdCount(unionAdSlot.getAdCount())
                .build();

        AdEventReporter2.reportRealSlot(unionAdSlot, "tt");
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        //请求广告
        ttAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionDrawVideoAdListener != null) {
                    unionDrawVideoAdListener.onError(code, msg);
                }
                // Errors are reported only outside bidding; the waterfall or listener is told
                // either way.
                if (!isBidding) {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, code + ":" + msg);
                }

                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + msg);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                if (list != null && !list.isEmpty()) {
                    List<UnionDrawVideoAd> unionDrawVideoAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        TTDrawFeedAd nativeAd = list.get(i);
                        AdRecord adInfo =
                                AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), nativeAd);

                        adInfo.setOrigin(innerSource);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());

                        adInfo.setScale(unionAdSlot.getExpressViewWidth());
                        adInfo.setRate(unionAdSlot.getExpressViewHeight());

                        adInfo.setTagId(unionAdSlot.getTemplate());
                        adInfo.setScale(unionAdSlot.getExpressViewWidth());
                        adInfo.setRate(unionAdSlot.getExpressViewHeight());
                        adInfo.setCpm(unionAdSlot.getCpm());
                        adInfo.setEcpmRank(unionAdSlot.getWf_switch());
                        adInfo.setWfSort(unionAdSlot.getWf_sort());
                        adInfo.setValidTime(unionAdSlot.getValid_time());
                        adInfo.setCreatedAt(System.currentTimeMillis()-unionAdSlot.getStartFetchTime());
                        UnionDrawVideoAd unionDrawVideoAd = new UnionDrawVideoAdImpl(nativeAd, adInfo, unionAdSlot);
                        // Draw wrappers are added whether or not a listener exists, unlike the
                        // feed and banner loads.
                        unionDrawVideoAds.add(unionDrawVideoAd);
                        // The record is set on the wrapper again after construction.
                        unionDrawVideoAd.setAdInfo(adInfo);
                        //获取SDK信息联盟请求
                        AdEventReporter2.reportFill(adInfo);
                        adInfo.setCreatedAt(0L);

                        BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + unionDrawVideoAd.toString());
                    }
                    if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onLoad(unionDrawVideoAds);
                    }
                } else {
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.onAdFailed("tt");
                    } else if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                    }
                    // No fill is reported only outside bidding.
                    if (!isBidding) {
                        AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }

                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                }
            }
        });
    }

    /**
     * Express draw ads default to the full screen in dp. For example, a 1080x2400 px screen at
     * density 3 gives 360x800 dp; nonzero slot sizes replace either value.
     */
    private static void loadExpressDrawFeed(final UnionAdSlot unionAdSlot,
                                            final AdFallback waterfall,
                                            final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener,
                                            final String innerSource,
                                            final boolean isBidding) {

        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight);
        if (unionAdSlot.getExpressViewWidth() != 0) {
            // The slot size is truncated to a whole dp before use, so 360.7 becomes 360.
            width = (int) unionAdSlot.getExpressViewWidth();
        }
        if (unionAdSlot.getExpressViewHeight() != 0) {
            height = (int) unionAdSlot.getExpressViewHeight();
        }
        BLogger.d("UAD_LOG","tt draw width:"+width+" height:"+height);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(unionAdSlot.getAdCount())
                .build();

        AdEventReporter2.reportRealSlot(unionAdSlot, "tt");
        //创建广告请求接口
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        //请求广告
        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (waterfall != null && !waterfall.isExhausted()) {
                    waterfall.onAdFailed("tt");
                } else if (unionDrawVideoAdListener != null) {
                    unionDrawVideoAdListener.onError(code, msg);
                }
                if (!isBidding) {
                    AdEventReporter2.reportAdErrorWithSlot(unionAdSlot, "tt", 60007, code + ":" + msg);
                }

                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && !list.isEmpty()) {
                    List<UnionDrawVideoAd> unionDrawVideoAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Each express draw ad gets a record of type 3.
                        AdRecord adInfo =
                                AdRecord.getInstanceCsj(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, list.get(i));
                        adInfo.setOrigin(innerSource);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());

                        adInfo.setScale(unionAdSlot.getExpressViewWidth());
                        adInfo.setRate(unionAdSlot.getExpressViewHeight());

                        adInfo.setTagId(unionAdSlot.getTemplate());
                        adInfo.setScale(unionAdSlot.getExpressViewWidth());
                        adInfo.setRate(unionAdSlot.getExpressViewHeight());

                        adInfo.setCpm(unionAdSlot.getCpm());
                        adInfo.setEcpmRank(unionAdSlot.getWf_switch());
                        adInfo.setWfSort(unionAdSlot.getWf_sort());
                        adInfo.setValidTime(unionAdSlot.getValid_time());
                        adInfo.setCreatedAt(System.currentTimeMillis()-unionAdSlot.getStartFetchTime());

                        // The wrapper takes the same list element that the record was built from,
                        // plus the slot.
                        UnionDrawVideoAd unionDrawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo, unionAdSlot);
                        unionDrawVideoAds.add(unionDrawVideoAd);
                        unionDrawVideoAd.setAdInfo(adInfo);
                        //获取SDK信息联盟请求
                        AdEventReporter2.reportFill(adInfo);
                        adInfo.setCreatedAt(0L);

                        BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + unionDrawVideoAd.toString());
                    }
                    if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onLoad(unionDrawVideoAds);
                    }
                } else {
                    if (waterfall != null && !waterfall.isExhausted()) {
                        waterfall.onAdFailed("tt");
                    } else if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onError(-1, "请求TT视频流模版广告无返回数据");
                    }
                    if (!isBidding) {
                        AdEventReporter2.reportAdErrorBySlotId(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }

                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                }
            }
        });
    }

    /**
     * Tracks an ad's record under its app's package name. An empty name or a null record is
     * ignored, and the map is created on the first valid add.
     */
    public static void addInstallListener(String packageName, AdRecord unionAdInfo) {
        if (!TextUtils.isEmpty(packageName) && unionAdInfo != null) {
            if (installListeners == null) {
                installListeners = new HashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + packageName);
            // A second add for the same package replaces the earlier record, so only the latest ad
            // is credited.
            installListeners.put(packageName, unionAdInfo);
        }
    }

    /**
     * Returns true only when the package was tracked; the entry is removed as it is read, so a
     * package is reported at most once per add.
     */
    public static boolean reportInstall(String packageName) {
        if (installListeners != null && installListeners.size() != 0) {
            AdRecord unionAdInfo = installListeners.remove(packageName);
            if (unionAdInfo != null) {
                BLogger.d("UAD_LOG", "安装TT广告事件上报 " + packageName);
                // The install is reported with the record stored at add time.
                AdEventReporter2.reportInstalled(unionAdInfo);
                return true;
            }
        }
        return false;
    }
}
