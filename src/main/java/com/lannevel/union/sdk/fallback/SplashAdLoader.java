/*
 * Gives a splash slot one fallback load after its first failure and picks the network from the
 * ecpmHigh string; loadSdk maps a source name to GdtAdHelper, VivoAdLoader or TtLoader.
 */
package com.lannevel.union.sdk.fallback;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;

import java.util.List;

public class SplashAdLoader implements AdFallback {
    private UnionAdSlot adSlot;
    private long timeout;
    private UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Set on the first onAdFailed and never reset, so isExhausted returns true from then on.
     */
    private boolean loaded;

    public SplashAdLoader(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void onAdFailed(String ecpmHigh) {
        loaded = true;
        String slot = "__sdk__tt";
        // Picks gdt when ecpmHigh equals "tt" ignoring case, and tt for any other value including
        // null; for example, "TT" gives "__sdk__gdt".
        if ("tt".equalsIgnoreCase(ecpmHigh)) {
            slot = "__sdk__gdt";
        }
        loadSdk(slot, ecpmHigh);
    }

    @Override
    public void loadNext(String source) {

    }

    @Override
    public void loadSdk(String source, String ecpmHigh) {
        if (adSlot != null && listener != null) {
            Log.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + source + " 补余");
            // The ad count is forced to 1 on the shared slot before any adapter call; every
            // adapter gets a null fallback argument and the timeout from the constructor.
            adSlot.setAdCount(1);
            if ("__sdk__gdt".equals(source)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
                GdtAdHelper.loadSplashAd(adSlot, listener, null, ecpmHigh, timeout, false);
            } else if ("__sdk__vv".equals(source)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
                VivoAdLoader.loadSplashAd(adSlot, listener, null, ecpmHigh, timeout, false);
            } else {
                // Any source other than the gdt and vv names, including the tt one, loads through
                // TtLoader.
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                TtLoader.loadSplashAd(adSlot, listener, null, ecpmHigh, timeout, false);
            }
        }

    }

    @Override
    public boolean isExhausted() {
        return loaded;
    }

    @Override
    public void onCachedAds(List<String> winPrices, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public void clear() {
    }
}
