/*
 * Serially loads banner ads through an ordered list of layers. Each onAdFailed takes the first
 * remaining item, copies its fields into the shared slot, removes it from the list, and posts a
 * load to the main thread with this object as the fallback, so the next failure continues down the
 * list. loadSdk is a separate path that looks up a unit id by slot for gdt or tt and passes no
 * fallback, so it ends the chain. isExhausted reports when no layer is left.
 */
package com.lannevel.union.sdk.fallback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;

import java.util.List;

/**
 *  banner 瀑布流：按列表顺序逐层请求广告位，每次 loadNext 取出并请求下一层
 */
public class BannerWaterfall implements AdFallback {

    private UnionBannerAd.UnionBannerAdListener listener;
    private UnionAdSlot slot;
    private Handler handler;
    /**
     * Consumed from the front by onAdFailed, so the list passed in by the caller shrinks with each
     * layer.
     */
    private List<AdSetting.Data.As.Wf.So> items;
    private boolean autoShow;

    public BannerWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> items, UnionBannerAd.UnionBannerAdListener listener, boolean autoShow) {
        this.slot = slot;
        this.listener = listener;
        this.items = items;
        this.autoShow = autoShow;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdFailed(String cpmDiff) {

        // Without a slot or listener nothing loads; an empty list also ends silently, without
        // notifying the listener.
        if (null == slot || listener == null) return;

        if (null == items || items.size() == 0) {
            return;
        }

        BLogger.d("UAD_LOG", "banner瀑布流串行请求列表长度： " + items.size());
        String source = items.get(0).getId();
        String unitId = items.get(0).getSi();
        BLogger.d("UAD_LOG", "下一层banner广告位 " + unitId);
        // The one slot object is overwritten by every layer; for example, an item with pos 3 sets
        // wf_sort to "3".
        slot.setAdCount(1);
        slot.setWf_sort("" + items.get(0).getPos());
        slot.setWf_switch("1");
        slot.setValid_time(items.get(0).getVt());
        slot.setCpm(items.get(0).getCpm());
        // Removed before the load is posted, so the next failure reads the following layer rather
        // than this one again.
        items.remove(0);
        postLoad(source, unitId, cpmDiff);
    }

    @Override
    public void loadSdk(String source, String cpmDiff) {

        if (null == slot || listener == null) return;
        BLogger.d("UAD_LOG", "banner广告位 " + slot.getSlotId() + " 用 " + source + " 补余");
        slot.setAdCount(1);
        // Only "__sdk__gdt" selects gdt, and every other source goes to tt; both paths pass a null
        // fallback and force autoShow true, and the gdt path also drops cpmDiff.
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadBannerAd(slot, listener, null, "", true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtLoader.loadBannerAd(slot, listener, null, cpmDiff, true);
        }
    }

    @Override
    public void onCachedAds(List<String> items, UnionRewardVideoAd videoAd) {

    }

    private void postLoad(String source, String unitId, String cpmDiff) {
        // Recreated if missing, so postLoad still has a main-thread Handler to post to.
        if (null == handler) handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                slot.setUnitId(unitId);
                // Only an exact "gdt" id routes to GdtAdHelper; any other id, including null, goes
                // to TtLoader.
                if ("gdt".equals(source)) {
                    GdtAdHelper.loadBannerAd(slot, listener, BannerWaterfall.this, cpmDiff, autoShow);
                } else {
                    TtLoader.loadBannerAd(slot, listener, BannerWaterfall.this, cpmDiff, autoShow);
                }
            }
        });
    }

    @Override
    public void loadNext(String source) {

    }

    @Override
    public boolean isExhausted() {
        // Also counts as exhausted when slot or listener is null, since onAdFailed would do
        // nothing in that case.
        return slot == null || listener == null || null == items || items.size() == 0;
    }

    @Override
    public void clear() {

    }
}
