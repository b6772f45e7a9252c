/*
 * Connects the Sigmob SDK's shared interstitial (full-screen) and rewarded-video instances to the
 * union ad layer. init parses an "appId&appKey" string and starts the SDK once. Each load method
 * builds a request from the slot's unit id and stores a per-load listener in a map keyed by the
 * request's placement id. It then installs one dispatcher on the shared instance and starts the
 * load. The dispatcher routes each SDK callback to the stored listener for that placement, which
 * updates the wrapper and its AdRecord, reports through AdEventReporter2 and notifies the caller.
 * The show methods play an ad only when the SDK reports its placement ready.
 */
package com.lannevel.union.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.ListUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SigmobAdapter {

    /**
     * Set only when both appId and appKey are non-empty. It stops init from running again and
     * stops loads from running before the SDK has been started.
     */
    private static boolean initialized = false;
    private static long initTime = 0;

    // The SDK's shared ads take one listener each, and every callback names its placement: each
    // load's listener is kept under its placement id, and the one registered listener hands each
    // callback on to the listener of that placement.
    private static final Map<String, WindInterstitialAdListener> fullScreenListeners = new ConcurrentHashMap<>();
    /**
     * Entries are replaced with put, so a newer load for the same placement takes over every later
     * callback for that placement from the older load's listener.
     */
    private static final Map<String, WindRewardedVideoAdListener> rewardListeners = new ConcurrentHashMap<>();

    /**
     * Holds no state of its own. Each interstitial callback is passed unchanged to the listener
     * stored under the callback's placement id, so an entry must exist for every placement the SDK
     * reports on. loadFullScreenVideo stores that entry before it calls loadAd.
     */
    private static final WindInterstitialAdListener fullScreenDispatcher = new WindInterstitialAdListener() {
        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            fullScreenListeners.get(placementId).onInterstitialAdLoadSuccess(placementId);
        }

        @Override
        public void onInterstitialAdPlayStart(String placementId) {
            fullScreenListeners.get(placementId).onInterstitialAdPlayStart(placementId);
        }

        @Override
        public void onInterstitialAdPlayEnd(String placementId) {
            fullScreenListeners.get(placementId).onInterstitialAdPlayEnd(placementId);
        }

        @Override
        public void onInterstitialAdPlayError(String placementId, WindAdError error, String placementId1) {
            fullScreenListeners.get(placementId).onInterstitialAdPlayError(placementId, error, placementId1);
        }

        @Override
        public void onInterstitialAdLoadError(String placementId, WindAdError error) {
            fullScreenListeners.get(placementId).onInterstitialAdLoadError(placementId, error);
        }
    };

    /**
     * Routes rewarded-video callbacks the same way, by the placement id passed as the first
     * argument, and covers the click and reward callbacks as well.
     */
    private static final WindRewardedVideoAdListener rewardDispatcher = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            rewardListeners.get(placementId).onVideoAdLoadSuccess(placementId);
        }

        @Override
        public void onVideoAdPlayStart(String s) {
            rewardListeners.get(s).onVideoAdPlayStart(s);
        }

        @Override
        public void onVideoAdPlayEnd(String s) {
            rewardListeners.get(s).onVideoAdPlayEnd(s);
        }

        @Override
        public void onVideoAdClicked(String s, String s1) {
            rewardListeners.get(s).onVideoAdClicked(s, s1);
        }

        @Override
        public void onVideoAdPlayError(String s, WindAdError windAdError, String s1) {
            rewardListeners.get(s).onVideoAdPlayError(s, windAdError, s1);
        }

        @Override
        public void onVideoAdReward(String s, int i, String s1) {
            rewardListeners.get(s).onVideoAdReward(s, i, s1);
        }

        @Override
        public void onVideoAdLoadError(String s, WindAdError windAdError) {
            rewardListeners.get(s).onVideoAdLoadError(s, windAdError);
        }
    };

    public static void init(final Context context, String initStr, boolean showLog) {
        if (initialized || TextUtils.isEmpty(initStr)) {
            return;
        }
        // initStr 格式为 appId&appKey
        String[] split = initStr.split("&");
        // Trailing empty strings are dropped by split, so "id&key" gives two parts, but "id&"
        // gives one part and "a&b&c" gives three. Both of these return here silently, with no init
        // report.
        if (split == null || split.length != 2) {
            return;
        }
        String appId = split[0];
        String appKey = split[1];
        // "&key" still splits into two parts, one of them empty, so it takes the else branch: it
        // logs and is reported below as 0.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            BLogger.d("UAD_LOG", "Sigmob广告SDK初始化成功", true);
            WindAds.sharedAds();
            WindAds ads = WindAds.sharedAds();
            // The SDK is started with the caller's context and the parsed id and key. Debug output
            // follows the caller's showLog.
            ads.startWithOptions(context, new WindAdOptions(appId, appKey,true));
            ads.setDebugEnable(showLog);
            initialized = true;
        } else {
            BLogger.d("UAD_LOG", "Sigmob广告SDK初始化失败, appKey不能为空", true);
        }

        // Reached from both the success and the empty-field branches, so the report is 1 or 0
        // depending on initialized. Earlier returns, for a repeat call or a badly formed string,
        // send no report.
        AdEventReporter2.reportInit("smb", initialized ? 1 : 0 , "");
    }

    public static void loadFullScreenVideo(final UnionAdSlot adSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final AdFallback adFallback, final String slotId, boolean newReport) {
        // Same check as the reward path. The listener always gets 60001, while the report carries
        // 60001 only when initialized is true (meaning adSlot was null), and 60006 otherwise.
        if (adSlot == null || !initialized) {
            if (listener != null) {
                listener.onError(60001, "请求Sigmob全屏视频广告错误");
            }
            if (newReport) {
                AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "smb", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "smb", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求Sigmob全屏视频广告错误 60001");
            return;
        }
        AdEventReporter2.reportRealSlot(adSlot, "smb");
        // A single shared SDK object serves every full-screen load, so this load is identified by
        // its request. The wrapper keeps both objects so that showFullScreenVideo can later pass
        // the same request back.
        final WindInterstitialAd windInterstitialAd = WindInterstitialAd.sharedInstance();
        final WindInterstitialAdRequest interstitialAdRequest = new WindInterstitialAdRequest(adSlot.getUnitId(), null, null);

        FullScreenVideoAdWrapper fullScreenVideoAd = new FullScreenVideoAdWrapper(windInterstitialAd, interstitialAdRequest, "smb");

        // The listener is kept under the placement before loadAd, so callbacks for this request
        // reach this wrapper.
        fullScreenListeners.put(interstitialAdRequest.getPlacementId(), new WindInterstitialAdListener() {

            // Holds the AdRecord created when the load succeeds. It is null until then, so a
            // play-start callback that arrives first is ignored.
            private AdRecord adListener = null;

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                if (adSlot != null) {
                    adSlot.setLastCacheTimestamp(System.currentTimeMillis());
                }
                // The shared counter is bumped and its new value becomes the record's id. For
                // example, a counter at 41 gives this fill the id 42.
                ListUtils.RANDOM_SLOT_ID++;
                adListener = new AdRecord(ListUtils.RANDOM_SLOT_ID, fullScreenVideoAd, adSlot);
                fullScreenVideoAd.setAdInfo(adListener);
                adListener.setCreateTime(System.currentTimeMillis());
                // The record is registered with the slot before the wrapper copies its create time
                // and cacheId, so the wrapper sees the values the record holds after addAd.
                ListUtils.addAd(adListener, adSlot);
                fullScreenVideoAd.setCreateTime(adListener.createTime);
                fullScreenVideoAd.setCacheId(adListener.cacheId);
                fullScreenVideoAd.setSlotId(adSlot.getSlotId());
                fullScreenVideoAd.setFpEcpm(adSlot.getCpm());
                fullScreenVideoAd.setHasAndShowed(adSlot);

                // 加载完成广告透出
                AdEventReporter2.reportFill(fullScreenVideoAd.getAdInfo());
                if (listener != null) {
                    listener.onLoad(fullScreenVideoAd);
                }
                BLogger.d("UAD_LOG", "请求成功Sigmob全屏视频广告cacheId=" + fullScreenVideoAd.getCacheId(), true);
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                // 广告展示回调
                if (adListener == null) {
                    return;
                }
                // The show time is stamped on the record before reportShow reads the wrapper's ad
                // info, which is this same record. After that the record is marked shown and both
                // listeners are notified.
                adListener.setShowTime(System.currentTimeMillis());
                fullScreenVideoAd.setHasAndShowed(adSlot);
                // 广告展示成功时透出
                AdEventReporter2.reportShow(fullScreenVideoAd.getAdInfo());
                adListener.setAdShowed();
                if (listener != null) {
                    // Full-screen onShow receives the unit id as its second argument, while the
                    // rewarded path passes 0 there.
                    listener.onShow(adSlot == null ? 0 : adSlot.getSlotId(), adSlot.getUnitId());
                }
                if (fullScreenVideoAd.getAdInteractionListener() != null) {
                    fullScreenVideoAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                // Completion is reported and then forwarded to the interaction listener, if the
                // caller has set one on the wrapper.
                AdEventReporter2.reportComplete(fullScreenVideoAd.getAdInfo());
                if (fullScreenVideoAd.getAdInteractionListener() != null) {
                    fullScreenVideoAd.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onInterstitialAdPlayError(String placementId, WindAdError error, String placementId1) {
                BLogger.e("UAD_LOG", "Sigmob全屏视频广告播放错误： " + error.getErrorCode() + ", " + error.getMessage());
                // Play errors are always reported and always passed to the caller with the SDK's
                // code and message.
                AdEventReporter2.reportAdErrorBySlotId(adSlot.getSlotId(), "smb", error.getErrorCode(), error.getMessage());
                if (listener != null) {
                    listener.onError(error.getErrorCode(), error.getMessage());
                }
            }

            @Override
            public void onInterstitialAdLoadError(String placementId, WindAdError error) {
                BLogger.e("UAD_LOG", "请求Sigmob全屏视频广告错误 " + error.getErrorCode() + ", " + error.getMessage());
                // Load errors are reported only when ListUtils.isLoadError(adSlot, "smb") is
                // false. The caller's onError runs either way.
                if (!ListUtils.isLoadError(adSlot, "smb")) {
                    AdEventReporter2.reportAdErrorBySlotId(adSlot.getSlotId(), "smb", error.getErrorCode(), error.getMessage());
                }
                if (listener != null) {
                    listener.onError(error.getErrorCode(), error.getMessage());
                }
            }
        });

        windInterstitialAd.setWindInterstitialAdListener(fullScreenDispatcher);
        windInterstitialAd.loadAd(UnionActivityUtils.getInstance().getCurrentActivity(), interstitialAdRequest);

    }

    public static void loadRewardVideo(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdFallback adFallback, final String slotId, boolean newReport) {
        if (adSlot == null || !initialized) {
            if (listener != null) {
                listener.onError(60001, "请求Sigmob激励视频广告错误");
            }
            if (newReport) {
                AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "smb", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "smb", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求Sigmob激励视频广告错误 60001");
            return;
        }
        AdEventReporter2.reportRealSlot(adSlot, "smb");
        // Uses the same shared-instance pattern as the full-screen path: the wrapper keeps the
        // shared ad together with this load's request, so showRewardVideo can pass the request
        // back.
        final WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        final WindRewardAdRequest rewardAdRequest = new WindRewardAdRequest(adSlot.getUnitId(), null, null);
        RewardVideoAdWrapper rewardVideoAd = new RewardVideoAdWrapper(rewardedVideoAd, rewardAdRequest, "smb");
        rewardListeners.put(rewardAdRequest.getPlacementId(), new WindRewardedVideoAdListener() {

            // Null until the load succeeds, so an early play-start callback does nothing.
            private AdRecord adListener = null;

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                if (adSlot != null) {
                    adSlot.setLastCacheTimestamp(System.currentTimeMillis());
                }

                // Each filled rewarded ad takes the next value of the counter that full-screen
                // loads also advance, so ids are drawn from one sequence across both ad types.
                ListUtils.RANDOM_SLOT_ID++;
                adListener = new AdRecord(ListUtils.RANDOM_SLOT_ID, rewardVideoAd, adSlot);
                rewardVideoAd.setAdInfo(adListener);
                adListener.setCreateTime(System.currentTimeMillis());
                ListUtils.addAd(adListener, adSlot);
                rewardVideoAd.setCreateTime(adListener.createTime);
                rewardVideoAd.setCacheId(adListener.cacheId);
                rewardVideoAd.setSlotId(adSlot.getSlotId());
                rewardVideoAd.setFpEcpm(adSlot.getCpm());
                // setHasAndShowed is also called here at load time, and again when playback
                // starts.
                rewardVideoAd.setHasAndShowed(adSlot);

                // 加载完成广告透出
                AdEventReporter2.reportFill(rewardVideoAd.getAdInfo());
                if (listener != null) {
                    listener.onLoad(rewardVideoAd);
                }

                BLogger.d("UAD_LOG", "请求成功Sigmob激励视频广告cacheId=" + rewardVideoAd.getCacheId(), true);
            }

            @Override
            public void onVideoAdPlayStart(String s) {
                if (adListener == null) {
                    return;
                }
                adListener.setShowTime(System.currentTimeMillis());
                rewardVideoAd.setHasAndShowed(adSlot);
                // 广告展示成功时透出
                AdEventReporter2.reportShow(rewardVideoAd.getAdInfo());
                adListener.setAdShowed();

                if (listener != null) {
                    // The second argument to onShow is 0 here, where the full-screen path passes
                    // the unit id.
                    listener.onShow(adSlot == null ? 0 : adSlot.getSlotId(), 0);
                }
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onVideoAdPlayEnd(String s) {
                AdEventReporter2.reportComplete(rewardVideoAd.getAdInfo());
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onVideoAdClicked(String s, String s1) {
                // The click is reported first, then forwarded as onAdVideoBarClick if an
                // interaction listener is set.
                AdEventReporter2.reportClick(rewardVideoAd.getAdInfo());
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                }
            }

            @Override
            public void onVideoAdPlayError(String s, WindAdError windAdError, String s1) {
                BLogger.e("UAD_LOG", "Sigmob激励视频广告播放错误： " + windAdError.getErrorCode() + ", " + windAdError.getMessage());
                AdEventReporter2.reportAdErrorBySlotId(adSlot.getSlotId(), "smb", windAdError.getErrorCode(), windAdError.getMessage());
                if (listener != null) {
                    listener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                }

            }

            @Override
            public void onVideoAdReward(String s, int i, String s1) {
                // The reward amount and string from the SDK are not forwarded. The interaction
                // listener always receives onRewardVerify(true, 0, "").
                AdEventReporter2.reportReward(rewardVideoAd.getAdInfo());
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
            }

            @Override
            public void onVideoAdLoadError(String s, WindAdError windAdError) {
                BLogger.e("UAD_LOG", "请求Sigmob激励视频广告错误 " + windAdError.getErrorCode() + ", " + windAdError.getMessage());
                // As with full-screen loads, isLoadError decides only whether the error is
                // reported. The listener is notified regardless.
                if (!ListUtils.isLoadError(adSlot, "smb")) {
                    AdEventReporter2.reportAdErrorBySlotId(adSlot.getSlotId(), "smb", windAdError.getErrorCode(), windAdError.getMessage());
                }
                if (listener != null) {
                    listener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                }

            }
        });

        // The same dispatcher object is installed on every load, so setting it again leaves
        // routing unchanged. Only the map entry stored above differs from one load to the next.
        rewardedVideoAd.setWindRewardedVideoAdListener(rewardDispatcher);
        rewardedVideoAd.loadAd(UnionActivityUtils.getInstance().getCurrentActivity(), rewardAdRequest);

    }

    /**
     * When the ad or request is missing, or its placement is not ready, a no-show is reported with
     * no record and nothing plays. Otherwise the ad plays on the given activity, and its callbacks
     * reach the listener stored at load time through the dispatcher.
     */
    public static void showFullScreenVideo(final WindInterstitialAd windInterstitialAd, final WindInterstitialAdRequest interstitialAdRequest, Activity activity) {
        if (windInterstitialAd == null || interstitialAdRequest == null || !windInterstitialAd.isReady(interstitialAdRequest.getPlacementId())) {
            AdEventReporter2.reportNoShow((AdRecord) null, "smb");
            return;
        }
        windInterstitialAd.show(activity, interstitialAdRequest);

    }

    /**
     * Same readiness check for rewarded ads. A missing ad or request, or a placement that is not
     * ready, gives a no-show report instead of playback.
     */
    public static void showRewardVideo(final WindRewardedVideoAd rewardedVideoAd, final WindRewardAdRequest rewardAdRequest, Activity activity) {
        if (rewardedVideoAd == null || rewardAdRequest == null || !rewardedVideoAd.isReady(rewardAdRequest.getPlacementId())) {
            AdEventReporter2.reportNoShow((AdRecord) null, "smb");
            return;
        }
        rewardedVideoAd.show(activity, rewardAdRequest);
    }
}
