/*
 * A one-shot fallback for an info-flow ad slot: the first failure picks a single replacement
 * network, and isExhausted reports true from then on because the replacement load gets a null
 * fallback and cannot chain further.
 */
package com.lannevel.union.sdk.fallback;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TtLoader;

import java.util.List;

/**
 * 信息流补偿策略：
 * tt 请求失败时补请求 gdt，其余渠道失败时补请求 tt
 */
public class SimpleFeedFallback implements AdFallback {
    private UnionAdSlot adSlot;
    private UnionFeedAd.UnionFeedAdListener listener;
    private boolean fallbackUsed;

    public SimpleFeedFallback(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public void onAdFailed(String platformId) {
        // Set before loadSdk checks the slot and listener, so the fallback counts as used even
        // when nothing is loaded.
        fallbackUsed = true;
        String sdk = "__sdk__tt";
        // Example: platformId "TT" matches ignoring case and loads gdt; "gdt" or any other id
        // loads tt.
        if ("tt".equalsIgnoreCase(platformId)) {
            sdk = "__sdk__gdt";
        }
        loadSdk(sdk, platformId);
    }

    @Override
    public void loadSdk(String sdk, String prevSdk) {
        if (adSlot == null || listener == null) {
            return;
        }
        Log.d("UAD_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        // Each replacement asks for one ad.
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 uses the plain info-flow loader; other types use the template loader
            // with preload off.
            if (adSlot.getSlotType() == 1) {
                GdtAdHelper.loadInfoFlowAd(adSlot, listener, null, "");
            } else {
                GdtAdHelper.loadTemplateInfoFlowAd(adSlot, listener, null, "", false);
            }

        } else if ("__sdk__ssp".equals(sdk)) {
            // The ssp branch is reached only by calling loadSdk directly, because onAdFailed picks
            // only tt or gdt.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SspAdLoader.loadFeedAd3(adSlot, listener, null, prevSdk, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtLoader.loadFeedAd(adSlot, listener, null, prevSdk, false);
        }
    }

    @Override
    public void onCachedAds(List<String> cacheInfo, UnionRewardVideoAd rewardFetcher) {
    }

    @Override
    public boolean isExhausted() {
        return fallbackUsed;
    }

    @Override
    public void clear() {
    }

    @Override
    public void loadNext(String errorSdk) {}
}
