/*
 * Retries a failed banner load once on the other ad network. onAdFailed marks the backup as used,
 * picks gdt when the previous source was "tt" and tt otherwise, and passes that choice to loadSdk.
 * loadSdk points the shared slot at the chosen network's unit id and hands the slot and listener
 * to that network's banner loader. The remaining interface methods do nothing.
 */
package com.lannevel.union.sdk.fallback;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;

import java.util.List;

public class BannerBackup implements AdFallback{

    private UnionAdSlot adSlot;
    private UnionBannerAd.UnionBannerAdListener listener;
    private boolean loaded;

    public BannerBackup(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public void onAdFailed(String preSource) {
        // Set before loading, so isExhausted() reports true after the first retry whatever the
        // outcome.
        loaded = true;
        String adSource = "";
        // The check ignores case, so "TT" also leads to gdt; any other value, including null,
        // leads to tt.
        if ("tt".equalsIgnoreCase(preSource)) {
            adSource = "__sdk__gdt";
        } else {
            adSource = "__sdk__tt";
        }
        loadSdk(adSource,preSource);
    }

    @Override
    public void loadSdk(String adSource, String preSource) {
        // If either is null nothing loads, but loaded is already true, so isExhausted() still
        // reports the backup as used.
        if (adSlot != null && listener != null) {

            Log.d("UAD_LOG", "banner广告位 " + adSlot.getSlotId() + " 用 " + adSource + " 补余");
            // The slot object is shared with the caller, so the ad count of 1 and the unit id set
            // below stay on it after this call.
            adSlot.setAdCount(1);
            if ("__sdk__gdt".equals(adSource)) {
                // Only the gdt branch sets the app id; the tt branch keeps whatever app id the
                // slot already holds.
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                String adUnitId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt");
                adSlot.setUnitId(adUnitId);
                GdtAdHelper.loadBannerAd(adSlot, listener, null, "",false);
            } else {
                String adUnitId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt");
                adSlot.setUnitId(adUnitId);
                TtLoader.loadBannerAd(adSlot, listener, null, preSource,false);
            }
        }
    }

    @Override
    public void onCachedAds(List<String> adUnits, UnionRewardVideoAd cacheAd) {

    }

    /**
     * onAdFailed never reads this flag, so a second call still starts another load; only callers
     * that check isExhausted() stop.
     */
    @Override
    public boolean isExhausted() {
        return loaded;
    }

    @Override
    public void clear() {

    }

    @Override
    public void loadNext(String adSource) {

    }

}
