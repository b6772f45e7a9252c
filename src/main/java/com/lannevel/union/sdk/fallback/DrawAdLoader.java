/*
 * Loads draw video ads for one slot, either from a single named network through loadSdk or by
 * walking a waterfall list of settings through onAdFailed. Each onAdFailed call takes the first
 * setting, copies its position, valid time and cpm onto the shared slot, and removes it from the
 * list. It then posts a load to the matching adapter on the main thread and passes this loader
 * along. isExhausted reports true once the list is empty or the slot or listener is missing.
 */
package com.lannevel.union.sdk.fallback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.TtLoader;

import java.util.List;

public class DrawAdLoader implements AdFallback {
    private UnionAdSlot adSlot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    /**
     * The caller's list is stored as is and shrinks by one on each onAdFailed, so entries are used
     * in order and never retried.
     */
    private List<AdSetting.Data.As.Wf.So> adSettings;
    private Handler mainHandler;
    private boolean preload;

    public DrawAdLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> adSettings, UnionDrawVideoAd.UnionDrawVideoAdListener listener, boolean preload) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.adSettings = adSettings;
        this.preload = preload;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadSdk(String source, String ecpmHigh) {
        if (adSlot != null && listener != null) {
            BLogger.d("UAD_LOG", "draw广告位 " + adSlot.getSlotId() + " 用 " + source + " 补余");
            if ("__sdk__gdt".equals(source)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
                // For gdt and ks the fallback argument is null and the ecpm string is empty; only
                // the tt branch, taken for any other source, forwards ecpmHigh.
                GdtAdHelper.loadDrawVideoAd(adSlot, null, listener, "", true);
            } else if ("__sdk__ks".equals(source)) {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
                KsAdAdapter.loadDrawVideoAd(adSlot, null, listener, "", true);
            } else {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                TtLoader.loadDrawVideoAd(adSlot, null, listener, ecpmHigh, true);
            }
        }
    }

    @Override
    public void onAdFailed(String ecpmHigh) {
        // With three settings, three calls load them in list order; a fourth call finds the list
        // empty and does nothing.
        if (adSlot != null && listener != null && adSettings != null && adSettings.size() != 0) {
            BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + adSettings.size());
            //取出列表的第一个配置对象
            String platform = adSettings.get(0).getId();
            String unitId = adSettings.get(0).getSi();
            BLogger.d("UAD_LOG", "瀑布流draw广告位 " + unitId + " 用 " + platform + " 补余");
            //设置最新的排序位置，视频有效时长
            adSlot.setWf_sort(adSettings.get(0).getPos() + "");
            adSlot.setWf_switch("1");
            adSlot.setValid_time(adSettings.get(0).getVt());
            adSlot.setCpm(adSettings.get(0).getCpm());
            // The entry is removed before the load is posted, so isExhausted already counts it as
            // used.
            adSettings.remove(0);

            dispatchLoad(platform, unitId, ecpmHigh);
        }
    }

    @Override
    public void loadNext(String source) {

    }

    private void dispatchLoad(String platform, String unitId, String ecpmHigh) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Posting to the main looper runs the adapter call on the UI thread, whatever thread
        // onAdFailed was called on; the unit id is set inside the runnable, just before the
        // adapter call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.setUnitId(unitId);
                if ("gdt".equals(platform)) {
                    GdtAdHelper.loadDrawVideoAd(adSlot, DrawAdLoader.this, listener, ecpmHigh, DrawAdLoader.this.preload);
                } else if ("tt".equals(platform)) {
                    TtLoader.loadDrawVideoAd(adSlot, DrawAdLoader.this, listener, ecpmHigh, DrawAdLoader.this.preload);
                } else if ("ks".equals(platform)) {
                    // A platform id that matches none of the three loads nothing, and ks gets an
                    // empty ecpm string instead of ecpmHigh.
                    KsAdAdapter.loadDrawVideoAd(adSlot, DrawAdLoader.this, listener, "", DrawAdLoader.this.preload);
                }

            }
        });
    }

    @Override
    public boolean isExhausted() {
        return !(adSlot != null && listener != null && adSettings != null && adSettings.size() != 0);
    }

    @Override
    public void onCachedAds(List<String> winPrices, UnionRewardVideoAd adInfo) {

    }

    @Override
    public void clear() {
    }
}
