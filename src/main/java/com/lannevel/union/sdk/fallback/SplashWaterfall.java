/*
 * Runs a serial waterfall of splash-ad sources. Each onAdFailed call takes the head entry off the
 * shared waterfall list, copies its position, valid time and cpm into the shared adSlot, and posts
 * a load on the main thread to the matching platform adapter. The adapter is handed this object,
 * so a later failure can come back here and advance the chain. loadSdk instead loads one named SDK
 * directly, without this object as fallback. isExhausted reports when onAdFailed has nothing left
 * to load.
 */
package com.lannevel.union.sdk.fallback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;

import java.util.List;

public class SplashWaterfall implements AdFallback {

    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener splashListener;
    /**
     * Ordered remaining sources. Entries are removed from this same list object as they are tried,
     * so the caller's list shrinks.
     */
    private List<AdSetting.Data.As.Wf.So> waterfall;
    private boolean useCache;
    private long timeout;
    private Handler mainHandler;

    public SplashWaterfall(UnionAdSlot ad, List<AdSetting.Data.As.Wf.So> waterfall, UnionSplashAd.UnionSplashAdListener splashAdListener, boolean useCache, long timeout) {
        this.adSlot = ad;
        this.splashListener = splashAdListener;
        this.waterfall = waterfall;
        this.useCache = useCache;
        this.timeout = timeout;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Unit id and app id are written to adSlot inside the posted runnable, on the main thread. A
     * platform other than gdt, tt, vv or ks loads nothing and calls back nothing, so the chain
     * stops there.
     */
    private void loadPlatformAd(final String platform, final String unitId, final String requester) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.setUnitId(unitId);
                if ("gdt".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdHelper.loadSplashAd(adSlot, splashListener, SplashWaterfall.this, requester, timeout,useCache);
                } else if ("tt".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtLoader.loadSplashAd(adSlot, splashListener, SplashWaterfall.this, requester, timeout, useCache);
                } else if("vv".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    VivoAdLoader.loadSplashAd(adSlot, splashListener, SplashWaterfall.this, requester, timeout, useCache);
                } else if("ks".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdAdapter.loadSplashAd(adSlot, splashListener, SplashWaterfall.this, requester, timeout, useCache);
                }
            }
        });
    }

    @Override
    public void onAdFailed(String requester) {
        if (adSlot == null || splashListener == null) {
            return;
        }

        // An empty waterfall ends the chain silently, and the listener gets no extra callback from
        // here.
        if (waterfall == null || waterfall.size() == 0) { // 没有更多的广告源可以加载
            return;
        }
        BLogger.d("UAD_LOG", "开屏瀑布流串行请求列表长度： " + waterfall.size());
        // With [A, B], the first failure loads A and leaves [B]. The second loads B and leaves [].
        // The third returns at the check above.
        String orderId = waterfall.get(0).getId();
        String unitId = waterfall.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流开屏广告位 " + adSlot.getSlotId() + " 用 " + orderId + " 补余 unitId=" + unitId);
        adSlot.setAdCount(1);
        // pos is turned into a string by concatenation.
        adSlot.setWf_sort(waterfall.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfall.get(0).getVt());
        adSlot.setCpm(waterfall.get(0).getCpm());
        // The entry is removed before the load is posted, so the next failure callback moves on to
        // the following entry instead of retrying this one.
        waterfall.remove(0);
        loadPlatformAd(orderId, unitId, requester);
    }

    @Override
    public void loadSdk(String sdk, String requester) {
        if (adSlot == null || splashListener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        adSlot.setAdCount(1);
        // This runs on the caller's thread. Any name other than the three prefixed values, null
        // included, falls through to tt. Only the gdt branch sets appId, so ks, vv and tt keep
        // whatever appId the slot already holds.
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // A null fallback means the adapter cannot send failures of this load back into the
            // waterfall.
            GdtAdHelper.loadSplashAd(adSlot, splashListener, null, requester, timeout, useCache);
        } else if ("__sdk__ks".equals(sdk)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdAdapter.loadSplashAd(adSlot, splashListener, null, requester, timeout, useCache);
        } else if ("__sdk__vv".equals(sdk)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
            VivoAdLoader.loadSplashAd(adSlot, splashListener, null, requester, timeout, useCache);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtLoader.loadSplashAd(adSlot, splashListener, null, requester, timeout, useCache);
        }
    }

    @Override
    public void onCachedAds(List<String> bidSavePrice, final UnionRewardVideoAd rewardVideoAd) {
        //开屏什么都不用做
    }

    @Override
    public void loadNext(String requester) {
        //开屏什么都不用做
    }

    @Override
    public boolean isExhausted() {
        if (adSlot == null || splashListener == null) {
            return true;
        }
        if (waterfall == null || waterfall.size() == 0) { // 没有更多的广告源可以加载
            return true;
        }
        return false;
    }

    @Override
    public void clear() {

    }
}
