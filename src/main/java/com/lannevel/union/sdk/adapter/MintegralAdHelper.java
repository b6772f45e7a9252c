/*
 * Initializes the MBridge SDK once from a combined "appId&appKey" string, then loads rewarded
 * video ads with MBRewardVideoHandler and plays a handler once it is ready. The static initialized
 * flag is set only in the SDK's asynchronous success callback, so loadRewardVideoAd rejects
 * requests with 60006 until that callback has run. After a successful cache, a
 * RewardVideoAdWrapper holding the handler and an AdRecord goes to the caller's listener. Later
 * playback callbacks report events for that record and forward them to the wrapper's interaction
 * listener.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;

public class MintegralAdHelper {
    /**
     * Set to true only in onInitSuccess and never reset. It blocks repeat init and gates loading.
     */
    private static boolean initialized = false;

    public static void initMintegral(Context context, String key, boolean isDebug) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The flag flips only after async success, so a call made while the first init is still
        // pending, or after a failed init, reaches sdk.init again.
        if (initialized) {
            return;
        }

        // The key must split into exactly two parts. "a&b" gives appId "a" and appKey "b". Both
        // "a&b&c" and "a&" (split drops trailing empties, leaving ["a"]) return here silently with
        // no report.
        String[] array = key.split("&");

        if (array == null || array.length != 2) {
            return;
        }

        String appId = array[0];
        String appKey = array[1];

        // 初始化时，没有appkey时的log
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            // Reached for keys like "&b", where split keeps the leading empty part. The init is
            // reported with status 0.
            BLogger.d("UAD_LOG", "Mintegral广告SDK初始化失败, appKey不能为空", true);
            AdEventReporter2.reportInit("mtg", 0, "");
        } else {
            // 初始化
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            // The outcome arrives only through these callbacks. A failure reports status 0 and
            // leaves initialized false, so a later call can retry.
            sdk.init(sdk.getMBConfigurationMap(appId, appKey), context, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    initialized = true;
                    AdEventReporter2.reportInit("mtg", 1, "");
                }

                @Override
                public void onInitFail(String errorMsg) {
                    AdEventReporter2.reportInit("mtg", 0, "");
                }
            });
        }
    }

    /**
     * Each call builds a new handler for the slot's placement and unit ids, attaches a listener
     * that closes over the slot, traceId and caller listener, and starts an asynchronous load. The
     * result comes back through onAdLoadSuccess or onAdLoadFail.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adPlacementId, UnionRewardVideoAd.UnionRewardVideoAdListener listener, AdFallback currentSource, String traceId, boolean useV2Report) {

        if (adPlacementId == null || !initialized) {
            if (listener != null) {
                // Before init, any request gets 60006. After init, only a null slot reaches here,
                // and it gets 60001.
                listener.onError(initialized ? 60001 : 60006, "请求Mintegral激励视频广告错误");
            }

            if (useV2Report) {
                AdEventReporter2.reportAdErrorBySlotId(adPlacementId == null ? 0 : adPlacementId.getSlotId(), "mtg", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(adPlacementId == null ? 0 : adPlacementId.getSlotId(), "mtg", initialized ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", "请求Mintegral激励视频广告错误 60001");
            return;
        }

        AdEventReporter2.reportRealSlot(adPlacementId, "mtg");

        // Bound to whichever activity is current at load time.
        final MBRewardVideoHandler handler = new MBRewardVideoHandler(UnionActivityUtils.getInstance().getCurrentActivity(), adPlacementId.getPlacementId(), adPlacementId.getUnitId());
        handler.setRewardPlus(true);
        handler.setRewardVideoListener(new RewardVideoListener() {
            // Assigned only in onAdLoadSuccess. The click, show, close, reward and complete
            // callbacks all read it.
            private RewardVideoAdWrapper wrapper;

            // Mintegral视屏加载完成回调
            @Override
            public void onVideoLoadSuccess(MBridgeIds ids) {
                BLogger.d("UAD_LOG", "请求Mintegral激励视频广告加载完成");
            }

            // Mintegral视频加载失败回调
            @Override
            public void onVideoLoadFail(MBridgeIds ids, String msg) {
                BLogger.d("UAD_LOG", "请求Mintegral激励视频广告加载失败: " + msg);
            }

            // Mintegral广告缓存成功回调
            @Override
            public void onAdLoadSuccess(MBridgeIds ids) {
                BLogger.d("UAD_LOG", "请求Mintegral激励视频广告缓存成功");

                AdRecord adInfo = new AdRecord(adPlacementId.getSlotId(), adPlacementId.getUnitId());
                adInfo.setOrigin(traceId);
                adInfo.setAppId(adPlacementId.getAppId());
                adInfo.setSource("mtg");
                adInfo.setDescription("");

                wrapper = new RewardVideoAdWrapper(adInfo, "mtg");
                wrapper.setMtgHandler(handler);


                // Stores the elapsed milliseconds since the slot began fetching. A fetch started
                // at 1000 and cached at 3500 stores 2500.
                adInfo.setCreatedAt(System.currentTimeMillis() - adPlacementId.getStartFetchTime());
                AdEventReporter2.reportFill(adInfo);
                // A show event is reported at cache time. This is separate from the impression
                // reported later in onAdShow.
                AdEventReporter2.reportShow(adInfo);

                if (listener != null) {
                    listener.onLoad(wrapper);
                }
            }



            // Mintegral广告缓存失败回调
            @Override
            public void onAdLoadFail(MBridgeIds ids, String msg) {
                BLogger.d("UAD_LOG", "请求Mintegral激励视频广告缓存失败: " + msg);
                if (listener != null) {
                    // The listener receives 100001, while the report below uses 60001 together
                    // with the SDK's message.
                    listener.onError(100001, msg);
                }
                AdEventReporter2.reportAdErrorBySlotId(adPlacementId == null ? 0 : adPlacementId.getSlotId(), "mtg", 60001, msg);
            }

            // Mintegral广告点击回调
            @Override
            public void onAdClick(MBridgeIds ids) {
                AdEventReporter2.reportClick(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
            }

            // Mintegral广告关闭回调
            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo info) {
                AdEventReporter2.reportClose(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdClose();
                }
            }

            // Mintegral广告开始播放回调
            @Override
            public void onAdShow(MBridgeIds ids) {
                AdEventReporter2.reportImpress(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            // Mintegral广告播放出错回调
            @Override
            public void onShowFail(MBridgeIds ids, String msg) {
                BLogger.d("UAD_LOG", "请求Mintegral激励视频广告播放失败: " + msg);
            }

            // 奖励回调
            @Override
            public void onReward(MBridgeIds ids) {
                AdEventReporter2.reportReward(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    // Always passes true, 0 and an empty string, whatever the callback's ids.
                    wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
            }

            // 视频播放完成回调
            @Override
            public void onVideoComplete(MBridgeIds ids) {
                AdEventReporter2.reportComplete(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoComplete();
                }
            }
        });

        handler.load();
    }

    /**
     * Plays only a non-null handler whose isReady is true, passing AdTool's device id to show.
     * Otherwise it logs and reports a no-show with a null record under "mtg".
     */
    public static void showRewardVideoAd(MBRewardVideoHandler handler) {
        if (handler != null && handler.isReady()) {
            handler.show(AdTool.getAdTool().getDeviceId());
        } else {
            Log.e("UAD_LOG", "noShowRewardVideoAd2");
            AdEventReporter2.reportNoShow((AdRecord) null, "mtg");
        }
    }

}
