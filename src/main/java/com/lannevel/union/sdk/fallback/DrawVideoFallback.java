/*
 * Fills a draw video ad slot from another ad network after one fails. onAdFailed maps the failed
 * platform id to a replacement sdk key. loadSdk then points the slot at that network's unit id and
 * starts the load, passing this object as the fallback so a later failure can call back into
 * onAdFailed. A failure counter marks the chain exhausted from the second failure on.
 */
package com.lannevel.union.sdk.fallback;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.TtLoader;

import java.util.List;

/**
 * draw视频广告补偿
 */
public class DrawVideoFallback implements AdFallback {
    private UnionAdSlot adSlot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    private boolean exhausted;
    private int failCount;

    public DrawVideoFallback(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public void onAdFailed(String platformId) {
        // The failure is counted before the replacement is chosen, so the second failure still
        // starts a load but isExhausted reports true from then on.
        failCount++;
        if (failCount >= 2) {
            exhausted = true;
        }
        // tt fails over to gdt, gdt fails over to ks, and any other id, ks included, fails over to
        // tt; matching ignores case.
        String sdk = "__sdk__tt";
        if ("tt".equalsIgnoreCase(platformId)) {
            sdk = "__sdk__gdt";
        } else if ("gdt".equalsIgnoreCase(platformId)) {
            sdk = "__sdk__ks";
        }
        loadSdk(sdk, platformId);
    }

    @Override
    public void loadSdk(String sdk, String prevSdk) {
        // Without a slot or listener nothing is loaded, so no callback follows.
        if (adSlot == null || listener == null) {
            return;
        }
        Log.d("UAD_LOG", "draw广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadDrawVideoAd(adSlot, this, listener, prevSdk, false);
        } else if ("__sdk__ks".equals(sdk)){
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdAdapter.loadDrawVideoAd(adSlot, this, listener, prevSdk, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtLoader.loadDrawVideoAd(adSlot, this, listener, prevSdk, false);
        }
    }

    @Override
    public void onCachedAds(List<String> cacheInfo, UnionRewardVideoAd rewardFetcher) {
    }

    @Override
    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public void clear() {
    }

    @Override
    public void loadNext(String errorSdk) {}
}
