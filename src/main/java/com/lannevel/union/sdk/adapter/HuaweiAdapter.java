/*
 * Wraps the Huawei ads SDK for the union ad layer. init starts the SDK once and reports the
 * outcome. loadRewardVideo requests one rewarded ad and hands a successful load to the caller as a
 * RewardVideoAdWrapper. A failed load goes to the fallback chain while it still has sources left,
 * and reaches the listener only after that. The static initialized flag ties the two together:
 * loadRewardVideo makes no SDK request until an init call has succeeded.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

public class HuaweiAdapter {

    /**
     * Set only after HwAds.init returns without throwing, so after a failed init it stays false
     * and a later init call can try again.
     */
    private static boolean initialized = false;

    public static void init(Context ctx, String appId, boolean showLog) {
        try {
            // An empty appId, or an init that already succeeded, makes the call a no-op with no
            // report, so success is reported at most once.
            if (TextUtils.isEmpty(appId) || initialized) {
                return;
            }
            HwAds.init(ctx);
            initialized = true;
            AdEventReporter2.reportInit("hw", 1, "");
            BLogger.d("UAD_LOG", "华为SDK初始化成功", true);
        } catch (Exception e) {
            // getMessage can be null here, and the report gets "" in that case.
            AdEventReporter2.reportInit("hw", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "华为SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    public static void loadRewardVideo(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdFallback adFallback, final String slotId, boolean newReport) {
        // Either failed check ends the request before any SDK call. The reported code depends on
        // initialized: when it is true (so adSlot was null) the report carries 60001, otherwise
        // 60006. The listener gets 60006 in both cases.
        if (adSlot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求HW激励视频广告错误");
            }
            if (newReport) {
                AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "hw", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter2.reportAdErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "hw", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求HW激励视频广告错误60006", true);
            return;
        }
        // 先修改广告请求次数都是1
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求HW激励视频广告 unitId=" + adSlot.getUnitId(), !newReport);
        AdEventReporter2.cacheSlot(adSlot, "hw", newReport);
        // The ad is bound to the activity that UnionActivityUtils holds at request time. It is
        // final so the load callback can put this same instance into the wrapper.
        final RewardAd rewardAd = new RewardAd(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId());
        AdParam adParam = new AdParam.Builder().build();
        rewardAd.loadAd(adParam, new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                // The record takes the slot and unit ids, cpm, waterfall sort and valid time from
                // adSlot, and records the caller's slotId as its origin.
                AdRecord adInfo = new AdRecord(adSlot.getSlotId(), adSlot.getUnitId());
                adInfo.setSource("hw");
                adInfo.setOrigin(slotId);
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setValidTime(adSlot.getValid_time());
                RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(adInfo, "hw");
                wrapper.setHuaweiAd(rewardAd);
                AdEventReporter2.reportFill(adInfo);
                if (listener != null) {
                    listener.onLoad(wrapper);
                }
                if (adFallback != null) {
                    adFallback.clear();
                }
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                AdEventReporter2.reportAdErrorWithSlot(adSlot, "hw", 60007, String.valueOf(errorCode));
                // The error report is sent in every case. While a fallback exists and is not
                // exhausted, it receives the failure tagged "hw" and the listener hears nothing.
                // The listener gets 60007 only when there is no fallback or it is exhausted.
                if (adFallback != null && !adFallback.isExhausted()) {
                    adFallback.onAdFailed("hw");
                } else if (listener != null) {
                    listener.onError(60007, "请求HW激励视频广告失败 " + errorCode);
                }
            }
        });
    }
}
