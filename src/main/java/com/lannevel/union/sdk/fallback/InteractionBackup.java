/*
 * Retries a failed interstitial or feed-style ad load on another network. onAdFailed marks the
 * backup as used, maps a previous "tt" source to gdt and anything else to tt, then calls loadSdk.
 * loadSdk sets the unit id on the shared slot and, for gdt, ssp and "__sdk__tt", also the app id,
 * then starts that network's loader. Any other source string takes the tt unit and the tt slot
 * type, which chooses between the template and the plain tt interaction loader. onAdFailed only
 * ever produces gdt or tt, so the ssp branch and the slot-type branch run only when loadSdk is
 * called directly.
 */
package com.lannevel.union.sdk.fallback;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TtLoader;

import java.util.List;

public class InteractionBackup implements AdFallback{

    private UnionAdSlot adSlot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    private boolean loaded;

    public InteractionBackup(UnionAdSlot adSlot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public void onAdFailed(String preSource) {
        // Set before loading, so isExhausted() reports true after the first retry, even if that
        // load fails.
        loaded = true;
        String adSource = "";
        // equalsIgnoreCase returns false for null, so a null preSource falls through to tt.
        if ("tt".equalsIgnoreCase(preSource)) {
            adSource = "__sdk__gdt";
        } else {
            adSource = "__sdk__tt";
        }
        loadSdk(adSource,preSource);
    }

    @Override
    public void loadSdk(String adSource, String preSource) {
        // With a null slot or listener no load starts, yet the loaded flag is already set.
        if (adSlot != null && listener != null) {

            Log.d("UAD_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + adSource + " 补余");
            adSlot.setAdCount(1);
            // The source strings are compared exactly, with case, unlike the "tt" check in
            // onAdFailed.
            if ("__sdk__gdt".equals(adSource)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                String adUnitId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt");
                adSlot.setUnitId(adUnitId);
                GdtAdHelper.loadInterstitialAd(adSlot, listener, null, preSource,false);
            }else if ("__sdk__ssp".equals(adSource)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                String adUnitId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp");
                adSlot.setUnitId(adUnitId);
                SspAdLoader.loadInteractionAd(adSlot, listener, null, preSource,false);
            } else {
                // "__sdk__tt" always uses the template loader after setting the tt app id. Any
                // other string keeps the slot's current app id and decides by slot type.
                if("__sdk__tt".equals(adSource)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    String adUnitId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt");
                    adSlot.setUnitId(adUnitId);
                }else{
                    String adUnitId = AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt");
                    adSlot.setUnitId(adUnitId);
                    // The slot type is written back onto the shared slot, so later readers of this
                    // slot see the tt slot type.
                    adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(adSlot.getSlotId(), "tt"));
                    // For example, slot type 1 skips this block and reaches the template loader
                    // below; any other value, such as 2, uses the plain interaction loader and
                    // returns.
                    if (adSlot.getSlotType() != 1) {
                        TtLoader.loadInteractionAd(adSlot, listener, null, preSource,false);
                        return;
                    }
                }
                TtLoader.loadTemplateInteractionAd(adSlot, listener, null, preSource,false);
            }
        }
    }

    @Override
    public void onCachedAds(List<String> adUnits, UnionRewardVideoAd cacheAd) {

    }

    @Override
    public boolean isExhausted() {
        // Stays false until the first onAdFailed call; loadSdk alone never sets it.
        return loaded;
    }

    @Override
    public void clear() {

    }

    @Override
    public void loadNext(String adSource) {

    }

}
