/*
 * Drives TGSDK: a one-time init that needs a TGSDK_APPID manifest meta-data entry, background
 * preloading, and full-screen and rewarded loads. Each load is a synchronous check of whether
 * TGSDK already holds an ad for the unit. Loads map the short codes "mvt", "upy" and "ymb" to
 * TGSDK sub-source names. When no ad is available, the failure goes first to the AdFallback chain,
 * and to the listener with 60007 only when there is no chain or it is exhausted. Static state
 * links the calls: each load stores the chain that showAd later advances, the failure callbacks
 * leave lastError for the next failed load, and the extra strings are used once in a record's
 * description.
 */
package com.lannevel.union.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

public class TgAdHelper {

    /**
     * Set right after TGSDK.initialize is called, without waiting for its result callback.
     */
    public static boolean initialized = false;
    /**
     * Copied into the next rewarded record's description, then reset to "".
     */
    public static String rewardExtra = "";
    /**
     * Prevents overlapping preloadAd calls. Both preload callbacks clear it.
     */
    public static boolean preloading = false;
    /**
     * Copied into the next full-screen record's description, then reset to "".
     */
    public static String fullScreenExtra = "";

    /**
     * Returns "" when the package lookup fails or there is no meta-data. It can return null when
     * metaData exists but lacks the key, so callers test the result with TextUtils.isEmpty.
     */
    private static String readMetaData(Context context, String key) {
        String msg = "";
        String pkgName = "";
        try {
            pkgName = context.getPackageName();
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                msg = ai.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Does nothing without a current activity or while an earlier preload is still pending. The
     * flag is set only after the activity check, so a null activity never leaves it stuck.
     */
    public static void preloadAd() {

        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();

        if (activity == null) {
            Log.d("UAD_LOG", "UnionActivityUtils.getInstance().getCurrentActivity() = null");
            return;
        }

        if (preloading) {
            return;
        }
        preloading = true;

        TGSDK.preloadAd(UnionActivityUtils.getInstance().getCurrentActivity(), new ITGPreloadListener() {
            @Override
            public void onLoadSuccess(String adSource, String unitId, double pPrice) {
                if (adSource != null) {
                    Log.d("UAD_LOG", "预载TG整合广告调用接口 adSource = " + adSource + " unitId = " + unitId + " pPrice = " + pPrice +
                            " TGSDK couldShowAd = " + TGSDK.couldShowAd(unitId));
                }
                preloading = false;
            }

            @Override
            public void onLoadFailed(String adSource, String unitId, String pErrorMsg) {
                Log.d("UAD_LOG", "预载TG整合广告失败 adSource = " + adSource + " unitId = " + unitId + " pErrorMsg = " + pErrorMsg);
                preloading = false;
            }
        });
    }

    /**
     * Holds the failing source name joined with the SDK message. Failed loads append it to their
     * error text and report, then reset it.
     */
    private static String lastError = "";
    /**
     * Replaced by every load call, cleared by the failure callbacks, and read by showAd to move
     * the chain on when nothing can be shown.
     */
    private static AdFallback currentAdSourceChain;

    /**
     * Tries three paths in order. "yomob" uses the parent-level check, any other name uses the
     * sub-source check, and when neither has an ad, an unexhausted chain gets onAdFailed. A null
     * activity or record does nothing.
     */
    public static void showAd(Activity currentActivity, String sourceName, AdRecord adInfo) {

        if (currentActivity != null && adInfo != null) {
            if ("yomob".equals(sourceName) && TGSDK.couldShowAd(adInfo.getUnitId())) {
                BLogger.d("UAD_LOG", "TGSDK.couldShowAd true " + sourceName + "  adInfo.getUnitId()=" + adInfo.getUnitId());
                TGSDK.showAd(currentActivity, adInfo.getUnitId());
            } else if (TGSDK.couldShowAd(adInfo.getUnitId(), sourceName)) {
                BLogger.d("UAD_LOG", "TGSDK.couldShowAd true " + sourceName + "  adInfo.getUnitId()=" + adInfo.getUnitId());
                TGSDK.showAd(currentActivity, adInfo.getUnitId(), sourceName);
            } else {
                //传源
                if (currentAdSourceChain != null && !currentAdSourceChain.isExhausted()) {
                    // Reverses the load mapping. "mobvista" becomes "mvt", "uniplay" becomes
                    // "upy", and any other name, "yomob" included, stays "ymb".
                    String mappedSource = "ymb";
                    if ("mobvista".equalsIgnoreCase(sourceName)) {
                        mappedSource = "mvt";
                    } else if ("uniplay".equalsIgnoreCase(sourceName)) {
                        mappedSource = "upy";
                    } else if ("yomob".equalsIgnoreCase(sourceName)) {
                        mappedSource = "ymb";
                    }

                    // This branch only advances the chain. No listener is told that the show
                    // failed.
                    currentAdSourceChain.onAdFailed(mappedSource);
                }

                Log.d("UAD_LOG", "TGSDK.couldShowAd false " + sourceName);
            }
        }
    }

    /**
     * Skipped entirely when the TGSDK_APPID meta-data is missing or empty. Once past that check,
     * the first call configures and initializes, and later calls do nothing.
     */
    public static void initSdk(Activity context, boolean prod) {
        if (TextUtils.isEmpty(readMetaData(context, "TGSDK_APPID"))) {
            return;
        }
        if (!initialized) {
            TGSDK.setDebugModel(false);

            TGSDK.setSDKConfig("disableCheckPermissions", "yes");

            TGSDK.initialize(context, new TGSDKServiceResultCallBack() {
                @Override
                public void onServiceResut(String tgResultCode, String pMessage) {
                }
            });

            TGSDK.setUserGDPRConsentStatus("yes");


            TGSDK.setIsAgeRestrictedUser("no");
            // Set whatever onServiceResut later reports, so loads may run before TGSDK has
            // finished initializing.
            initialized = true;
        }
    }

    /**
     * Stores the chain first, so showAd and the failure callbacks see it even when this call fails
     * fast. In that case the listener always gets 60001, but the report uses 60006 when TGSDK is
     * not initialized.
     */
    public static void loadFullScreenVideoAd(UnionAdSlot adPlacementId, String adSource, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, AdFallback currentSource, String traceId, boolean useV2Report) {

        // 添加传源
        TgAdHelper.currentAdSourceChain = currentSource;

        if (adPlacementId == null || !initialized) {
            if (listener != null) {
                listener.onError(60001, "请求" + adSource + "插屏视频广告错误");
            }
            AdEventReporter2.reportAdErrorBySlotId(adPlacementId == null ? 0 : adPlacementId.getSlotId(), adSource, initialized ? 60001 : 60006, "");

            Log.e("UAD_LOG", "请求" + adSource + "插屏视频广告错误 60006");
            return;
        }

        AdEventReporter2.reportRealSlot(adPlacementId, adSource);

        // Ties the unit to the slot in TGSDK's config. Unit "u1" with slot 42 sets key "liquid_u1"
        // to "42".
        TGSDK.setSDKConfig("liquid_" + adPlacementId.getUnitId(), String.valueOf(adPlacementId.getSlotId()));
        Log.d("UAD_LOG", "UnitId=" + adPlacementId.getUnitId());

        // 广告子源处理
        String targeSource = "";
        // "mvt" maps to "mobvista" and "upy" to "uniplay". "ymb" and any unknown code leave the
        // string empty, which selects the parent-level check.
        if ("mvt".equalsIgnoreCase(adSource)) {
            targeSource = "mobvista";
        } else if ("upy".equalsIgnoreCase(adSource)) {
            targeSource = "uniplay";
        } else if ("ymb".equalsIgnoreCase(adSource)) {
            targeSource = "";
        }

        // 当前源判断剩余子源
        boolean isNeedShowAd = false;

        if (!TextUtils.isEmpty(targeSource)) {
            // 子源是否有广告
            isNeedShowAd = TGSDK.couldShowAd(adPlacementId.getUnitId(), targeSource);
        } else {
            // 父源是否有广告
            isNeedShowAd = TGSDK.couldShowAd(adPlacementId.getUnitId());
        }

        // Availability is decided synchronously from TGSDK's cache. Success is delivered at once,
        // without waiting for a load callback.
        if (isNeedShowAd) {

            AdRecord adInfo = new AdRecord(adPlacementId.getSlotId(), adPlacementId.getUnitId());
            adInfo.setOrigin(traceId);
            adInfo.setAppId(adPlacementId.getAppId());
            adInfo.setSource(adSource);
            adInfo.setDescription(fullScreenExtra);
            // Every full-screen record from this path carries the fixed price "1".
            adInfo.setPrice("1");
            fullScreenExtra = "";

            FullScreenVideoAdWrapper wrapper = new FullScreenVideoAdWrapper(adInfo, adSource);

            // Replaces TGSDK's single ad listener on each successful load. Its failure callback
            // only records lastError and drops the chain, without notifying the caller.
            TGSDK.setADListener(new ITGADListener() {

                @Override
                public void onInterstitialAdLoaded(String adSource, String interstitialRewardUnitId) {
                    Log.d("UAD_LOG", "请求" + adSource + "插屏视频广告加载成功 adInfo = " + adInfo.getUnitId() + " adInfo.getAppId() =" + interstitialRewardUnitId);
                }

                @Override
                public void onInterstitialAdDidFailed(String adSource, String interstitialRewardUnitId, String pErrorMessage) {
                    lastError = adSource + pErrorMessage;
                    // 结束后清除
                    TgAdHelper.currentAdSourceChain = null;
                }
            });
            adInfo.setCreatedAt(System.currentTimeMillis() - adPlacementId.getStartFetchTime());
            AdEventReporter2.reportFill(adInfo);

            // The show event is reported here only when useV2Report is false. The rewarded path
            // reports it in both cases.
            if (!useV2Report) {
                AdEventReporter2.reportShow(adInfo);
            }

            if (listener != null) {
                listener.onLoad(wrapper);
            }

            Log.d("UAD_LOG", "请求" + adSource + "插屏视频广告成功 dsp = " + adInfo.getDescription());

        } else {

            // The chain gets the first chance to try its next source. The error report below is
            // sent in both branches.
            if (currentSource != null && !currentSource.isExhausted()) {
                currentSource.onAdFailed(adSource);
            } else {
                if (listener != null) {
                    listener.onError(60007, "请求" + adSource + "插屏视频广告失败 " + lastError);
                }
            }

            AdEventReporter2.reportAdErrorBySlotId(adPlacementId.getSlotId(), adSource, 60007, lastError);

            Log.d("UAD_LOG", "请求" + adSource + "插屏视频广告失败 " + lastError);
            // Cleared so that this message is not attached to a later, unrelated failure.
            lastError = "";
        }
    }

    /**
     * Follows the same flow as loadFullScreenVideoAd. It uses rewardExtra and the rewarded
     * listener, sets no fixed price, and always reports the show event.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adPlacementId, String adSource, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdFallback currentSource, String traceId, boolean useV2Report) {

        // 添加传源
        TgAdHelper.currentAdSourceChain = currentSource;

        if (adPlacementId == null || !TgAdHelper.initialized) {
            if (listener != null) {
                listener.onError(60001, "请求" + adSource + "激励视频广告错误");
            }

            AdEventReporter2.reportAdErrorBySlotId(adPlacementId == null ? 0 : adPlacementId.getSlotId(), adSource, TgAdHelper.initialized ? 60001 : 60006, "");

            Log.e("UAD_LOG", "请求" + adSource + "激励视频广告错误 60006");
            return;
        }

        AdEventReporter2.reportRealSlot(adPlacementId, adSource);

        // Registers the same "liquid_" unit-to-slot mapping as the full-screen path.
        TGSDK.setSDKConfig("liquid_" + adPlacementId.getUnitId(), String.valueOf(adPlacementId.getSlotId()));
        BLogger.d("UAD_LOG", "UnitId=" + adPlacementId.getUnitId());

        String targeSource = "";

        // Uses the same code-to-sub-source mapping as the full-screen path. An empty result means
        // the parent-level availability check.
        if ("mvt".equalsIgnoreCase(adSource)) {
            targeSource = "mobvista";
        } else if ("upy".equalsIgnoreCase(adSource)) {
            targeSource = "uniplay";
        } else if ("ymb".equalsIgnoreCase(adSource)) {
            targeSource = "";
        }

        // 当前源判断剩余子源
        boolean isNeedShowAd = false;

        if (!TextUtils.isEmpty(targeSource)) {
            // 子源是否有广告
            isNeedShowAd = TGSDK.couldShowAd(adPlacementId.getUnitId(), targeSource);
        } else {
            // 父源是否有广告
            isNeedShowAd = TGSDK.couldShowAd(adPlacementId.getUnitId());
        }

        if (isNeedShowAd) {
            AdRecord adInfo = new AdRecord(adPlacementId.getSlotId(), adPlacementId.getUnitId());
            adInfo.setOrigin(traceId);
            adInfo.setAppId(adPlacementId.getAppId());
            adInfo.setSource(adSource);
            adInfo.setDescription(rewardExtra);
            // Cleared so the extra is used by one record only.
            rewardExtra = "";

            UnionRewardVideoAd wrapper = new RewardVideoAdWrapper(adInfo, adSource);

            // Replaces any listener set by an earlier load, full-screen included. Later callbacks
            // reach only this one.
            TGSDK.setADListener(new ITGADListener() {
                @Override
                public void onRewardedVideoAdLoaded(String adSource, String rewardedVideoId) {
                    BLogger.d("UAD_LOG", "请求" + adSource + "激励视频广告加载成功" + " dsp = " + adInfo.getDescription());
                }

                @Override
                public void onRewardedVideoAdDidFailed(String adSource, String rewardedVideoId, String pErrorMessage) {
                    lastError = adSource + pErrorMessage;
                    // 结束后清除
                    TgAdHelper.currentAdSourceChain = null;
                }
            });
            adInfo.setCreatedAt(System.currentTimeMillis() - adPlacementId.getStartFetchTime());

            AdEventReporter2.reportFill(adInfo);
            AdEventReporter2.reportShow(adInfo);

            if (listener != null) {
                listener.onLoad(wrapper);
            }
            BLogger.d("UAD_LOG", "请求" + adSource + "激励视频广告成功" + " dsp = " + adInfo.getDescription());


        } else {

            // The listener hears of the failure only when no chain remains to try another source.
            if (currentSource != null && !currentSource.isExhausted()) {
                currentSource.onAdFailed(adSource);
            } else {
                if (listener != null) {
                    listener.onError(60007, "请求" + adSource + "激励视频广告失败 " + lastError);
                }
            }

            AdEventReporter2.reportAdErrorBySlotId(adPlacementId.getSlotId(), adSource, 60007, lastError);

            BLogger.d("UAD_LOG", "请求" + adSource + "激励视频广告失败 " + lastError);
            // Reset after use so that a stale error does not leak into the next failure message.
            lastError = "";
        }
    }

}
