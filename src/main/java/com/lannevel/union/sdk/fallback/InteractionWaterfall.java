/*
 * Runs an interstitial ad waterfall: each reported failure takes the next configured source off
 * the head of the list, copies its settings onto the shared ad slot and requests an ad from that
 * network. Entries are taken on a private single-thread executor, and every network request is
 * posted to the main looper, so the slot and list are changed by both threads in turn. Once
 * clear() shuts the executor, onAdFailed returns without loading. The public loadSdk instead takes
 * a prefixed network id, leaves the list unchanged and gives the loader no waterfall.
 */
package com.lannevel.union.sdk.fallback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TtLoader;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InteractionWaterfall implements AdFallback {
    private UnionAdSlot adSlot;
    private List<AdSetting.Data.As.Wf.So> waterfallList;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    private Handler handler;
    private ExecutorService executor;
    private boolean autoLoad;

    public InteractionWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfall, UnionInteractionAd.UnionInteractionAdListener l, boolean autoLoad) {
        this.adSlot = adSlot;
        this.listener = l;
        this.waterfallList = waterfall;
        this.autoLoad = autoLoad;
        // One thread means queued loadNextSdk calls read and remove entries one at a time, in
        // submission order. The thread ends once idle for a minute, so a finished waterfall does
        // not keep it.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdFailed(final String sdk_from) {

        // This size check runs on the calling thread. A task queued earlier may still empty the
        // list before this one runs, which is why the task checks again.
        if(adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0 || executor.isShutdown()) {
            return;
        } else {
            BLogger.d("UAD_LOG", "插屏瀑布流串行请求列表长度： " + waterfallList.size());
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if(waterfallList.isEmpty()) {
                        return;
                    }
                    String sdk = waterfallList.get(0).getId();
                    String slot_id = waterfallList.get(0).getSi();
                    BLogger.d("UAD_LOG", "瀑布流插屏广告位 " + slot_id + " 用 " + sdk + " 补余" );
                    // Every needed field of the head entry is copied to the slot before the entry
                    // is removed, because the slot is the only thing carrying them into the
                    // request; for example, an entry with pos 3 sets wf_sort to "3".
                    adSlot.setAdCount(1);
                    adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
                    adSlot.setWf_switch("1");
                    adSlot.setValid_time(waterfallList.get(0).getVt());
                    adSlot.setSlotType(waterfallList.get(0).getSt());
                    adSlot.setCpm(waterfallList.get(0).getCpm());
                    // Removing the head before the request means a later failure moves on to the
                    // next entry instead of retrying this one.
                    waterfallList.remove(0);
                    loadSdk(sdk, slot_id, sdk_from);
                }
            });
        }
    }

    @Override
    public void loadSdk(String sdk, String sdk_from) {
        if(adSlot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "插屏广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余" );
        adSlot.setAdCount(1);
        if("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadInterstitialAd(adSlot, listener, null, "", true);
        } else if("__sdk__ks".equals(sdk)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdAdapter.loadInteractionAd(adSlot, listener, null, "", true);
        }
        else if("__sdk__ssp".equals(sdk)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SspAdLoader.loadInteractionAd(adSlot, listener, null, "", true);
        }
        else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            // Slot type 1 selects the template interstitial; any other value uses the plain
            // interstitial load.
            if(adSlot.getSlotType() == 1) {
                    TtLoader.loadTemplateInteractionAd(adSlot, listener, null, "", autoLoad);
            } else {
                    TtLoader.loadInteractionAd(adSlot, listener, null, "", autoLoad);

            }
        }
    }

    @Override
    public boolean isExhausted() {
        // onAdFailed loads nothing whenever this returns true, since it returns early on exactly
        // these conditions.
        if(adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void loadNext(String sdk_from) {

    }

    @Override
    public void clear() {
        // Tasks already queued still run, but every later onAdFailed call returns at once through
        // its isShutdown check.
        executor.shutdown();
    }

    /**
     * 在主线程用瀑布流中的 sdk 和广告位 id 请求插屏广告
     */
    private void loadSdk(final String sdk, final String slot_id, final String from_sdk) {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The unit id is taken directly from the waterfall entry here, not looked up from
                // the ADX manager as in the public loadSdk.
                adSlot.setUnitId(slot_id);
                // An unknown id loads nothing and its entry is already removed, so the waterfall
                // moves on to the next entry, or reports an error when none is left.
                if("gdt".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdHelper.loadInterstitialAd(adSlot, listener, InteractionWaterfall.this, from_sdk, autoLoad);
                }else if("ssp".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    SspAdLoader.loadInteractionAd(adSlot, listener, InteractionWaterfall.this, from_sdk, autoLoad);
                }else if("tt".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    if(adSlot.getSlotType() == 1) {
                        TtLoader.loadTemplateInteractionAd(adSlot, listener, InteractionWaterfall.this, "", autoLoad);
                    }else{
                        TtLoader.loadInteractionAd(adSlot, listener, InteractionWaterfall.this, "", autoLoad);

                    }
                }else if("ks".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdAdapter.loadInteractionAd(adSlot, listener, InteractionWaterfall.this, "", autoLoad);
                }else if(!isExhausted()){
                    onAdFailed(from_sdk);
                }else{
                    listener.onError(-1, "插屏瀑布流广告源未知: " + sdk);
                }
            }
        });
    }

    @Override
    public void onCachedAds(List<String> sdkList, UnionRewardVideoAd rewardAd) {

    }
}
