/*
 * Supplies backup reward-video loads from a list of network ids, first taken from the ADX
 * manager's backup list for the slot and possibly refilled by onCachedAds. onAdFailed and loadNext
 * take entries from the head, and loadChannel turns each taken id into a request posted to the
 * main looper. onAdFailed also skips an entry naming the network that just failed and swaps out
 * some sources while their preload starts. loadSdk bypasses the list and is capped by loadCount,
 * which every load path raises. The shared ad slot is rewritten before each request.
 */
package com.lannevel.union.sdk.fallback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.HuaweiAdapter;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.MintegralAdHelper;
import com.lannevel.union.sdk.adapter.OppoRewardVideoAdapter;
import com.lannevel.union.sdk.adapter.PddRewardVideoHelper;
import com.lannevel.union.sdk.adapter.SigmobAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TgAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter2;

import java.util.List;
import java.util.concurrent.CyclicBarrier;

public class RewardVideoWaterfall implements AdFallback {
    private UnionAdSlot adSlot;
    private List<String> sdkList;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    private Handler handler;
    private CyclicBarrier barrier;
    private UnionRewardVideoAd rewardAd;
    /**
     * Counts attempts made through onAdFailed, loadSdk and loadNext together and is never reset,
     * so the cap in loadSdk also counts attempts made by the other two paths.
     */
    private int loadCount = 0;
    public RewardVideoWaterfall(UnionAdSlot adSlot, String slotId, UnionRewardVideoAd.UnionRewardVideoAdListener l, CyclicBarrier barrier) {
        this.adSlot = adSlot;
        this.listener = l;
        sdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(slotId);
        handler = new Handler(Looper.getMainLooper());
        this.barrier = barrier;
    }
    @Override
    public void onAdFailed(final String sdk_from) {
        if(adSlot == null || listener == null || sdkList == null || sdkList.size() == 0) {
            return;
        } else {
            Log.d("UAD_LOG", "config补余列表长度： " + sdkList.size());
            String sdk = sdkList.get(0);
            //删除第 0 个
            sdkList.remove(0);
            // Skips a head entry naming the network that just failed, as long as another entry
            // remains. For example, with [__sdk__tt, __sdk__ks] and sdk_from "tt", __sdk__tt is
            // dropped and __sdk__ks is loaded, leaving the list empty; with only [__sdk__tt] left,
            // tt is loaded again.
            if(("__sdk__tt".equalsIgnoreCase(sdk) && "tt".equals(sdk_from) && sdkList.size() > 0) || ("__sdk__gdt".equalsIgnoreCase(sdk) && "gdt".equals(sdk_from) && sdkList.size() > 0)) {
                sdk = sdkList.get(0);
                sdkList.remove(0);
            }
            loadCount++;
            Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余" );
            adSlot.setAdCount(1);
            String final_sdk = sdk;
            // When the taken id is smb, mvt, upy or ymb and TgAdHelper.preloading is false, a
            // preload is started and the next entry is loaded in its place; if none is left, the
            // taken id is loaded anyway. The taken entry is not put back.
            if(("__sdk__smb".equalsIgnoreCase(sdk) || "__sdk__mvt".equalsIgnoreCase(sdk) || "__sdk__upy".equalsIgnoreCase(sdk) || "__sdk__ymb".equalsIgnoreCase(sdk)) && !TgAdHelper.preloading) {
                Log.d("UAD_LOG", "adx preloadAd ymb");
                TgAdHelper.preloadAd();
                if(sdkList.size() > 0) {
                    final_sdk = sdkList.get(0);
                    sdkList.remove(0);
                }
            }
            loadChannel(final_sdk, sdk_from);
        }
    }

    /**
     * 用指定的 sdk 补余，最多两次
     */
    @Override
    public void loadSdk(String sdk, String sdk_from) {
        if(adSlot == null || listener == null) {
            return;
        }
        // The counter rises before the check, so a refused call still counts. For example, after
        // one onAdFailed (count 1), the first loadSdk makes it 2 and loads, and the next makes it
        // 3 and returns.
        loadCount++;
        if(loadCount > 2) {
            return;
        }

        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余" );
        adSlot.setAdCount(1);
        // Unit ids here are looked up without the "rw" argument that loadChannel passes, and any
        // id other than gdt or ssp goes to the tt loader.
        if("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadRewardVideoAd(adSlot, listener, this, sdk_from, false);
        } else if("__sdk__ssp".equals(sdk)){
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SspAdLoader.loadRewardVideoAd(adSlot, listener, this, sdk_from, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtLoader.loadRewardVideo(adSlot, listener, this, sdk_from, false);
        }
        // Reported after the request call returns, with the sdk id and the current count.
        AdEventReporter2.ignoreSlotCount(adSlot, sdk, loadCount);
    }

    @Override
    public void onCachedAds(List<String> sdkList, UnionRewardVideoAd rewardAd) {
        // An existing list is refilled in place; when none exists, the given list is kept by
        // reference, so later removals change the caller's list too.
        if(this.sdkList == null) {
            this.sdkList = sdkList;
        } else {
            this.sdkList.clear();
            this.sdkList.addAll(sdkList);
        }

        List<String> not_gdt_list = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if(not_gdt_list != null && not_gdt_list.size() > 0 && this.sdkList != null && this.sdkList.size() > 0) {
            // removeAll drops every occurrence of each unsupported id, so the list can end up
            // empty and make isExhausted return true.
            this.sdkList.removeAll(not_gdt_list);
            Log.d("UAD_LOG", "自售补余列表长度： " + this.sdkList.size());
        }
        // A "priority_ad" entry in loadChannel shows this stored ad directly.
        this.rewardAd = rewardAd;
    }

    @Override
    public boolean isExhausted() {
        if (adSlot == null || listener == null || sdkList == null || sdkList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void clear() {

    }

    /**
     * 某个sdk单独的补余的回调
     */
    @Override
    public void loadNext(final String sdk_from) {
        if (adSlot == null || listener == null || sdkList == null || sdkList.size() == 0) {
            return;
        } else {
            // Unlike onAdFailed, the head is loaded as taken, with no skipping of the failed
            // network and no preload handling.
            String sdk = sdkList.get(0);
            //删除第 0 个
            sdkList.remove(0);
            loadCount++;
            Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
            adSlot.setAdCount(1);
            loadChannel(sdk, sdk_from);
        }

    }

    /**
     * 在主线程按 sdk 请求激励视频，未识别的 sdk 按 tt 处理
     */
    private void loadChannel(final String sdk, final String from_sdk) {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Reported on the calling thread before posting, so it carries the count of this attempt
        // even though the request starts later on the main looper.
        AdEventReporter2.ignoreSlotCount(adSlot, sdk, loadCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if("__sdk__tt".equals(sdk)){
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TtLoader.loadRewardVideo(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                }else if("__sdk__gdt".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "rw"));
                    // Only the gdt branch refreshes the slot type from the ADX manager; other
                    // branches keep whatever type the shared slot already holds.
                    adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(adSlot.getSlotId(), "gdt"));
                    GdtAdHelper.loadRewardVideoAd(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                }else if("__sdk__ks".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "rw"));
                    KsAdAdapter.loadRewardVideoAd3(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                }else if("__sdk__vv".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv", "rw"));
                    VivoAdLoader.loadRewardVideo(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                }else if("__sdk__op".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "op", "rw"));
                    OppoRewardVideoAdapter.loadRewardVideoAd(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                }else if("__sdk__hw".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "hw", "rw"));
                    HuaweiAdapter.loadRewardVideo(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                }else if("__sdk__mtg".equals(sdk)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("mtg"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "mtg", "rw"));
                    // Mintegral also needs a placement id besides the unit id.
                    adSlot.setPlacementId(AdTool.getAdTool().getAdxManager().getPlacementId(adSlot.getSlotId(), "mtg", "rw"));
                    MintegralAdHelper.loadRewardVideoAd(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                }else if("__sdk__ssp".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "rw"));
                    SspAdLoader.loadRewardVideoAd(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                }else if("__sdk__pdd".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "pdd", "rw"));
                    PddRewardVideoHelper.loadRewardVideo(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                } else if("__sdk__mvt".equalsIgnoreCase(sdk) || "__sdk__upy".equalsIgnoreCase(sdk) || "__sdk__ymb".equalsIgnoreCase(sdk)) {
                    // Maps the prefixed id to the name used for the unit-id lookup, for example
                    // "__SDK__UPY" gives "upy"; all three use the ymb app id.
                    final String server_sdk = "__sdk__mvt".equalsIgnoreCase(sdk) ? "mvt" : ("__sdk__upy".equalsIgnoreCase(sdk) ? "upy" : ("__sdk__ymb".equalsIgnoreCase(sdk) ? "ymb" : ""));
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), server_sdk, "rw"));
                    TgAdHelper.loadRewardVideoAd(adSlot, server_sdk, listener, RewardVideoWaterfall.this, from_sdk, false);
                } else if("__sdk__smb".equalsIgnoreCase(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "smb", "rw"));
                    SigmobAdapter.loadRewardVideo(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                } else if("priority_ad".equalsIgnoreCase(sdk)) {
                    // A cached ad from onCachedAds goes straight to the listener with no network
                    // request; without one, the ADX loader is asked with an empty source name.
                    if(rewardAd != null) {
                        Log.d("UAD_LOG", "自售补余直接显示");
                        listener.onLoad(rewardAd);
                    } else {
                        AdLoader.loadRewardVideoAd4(adSlot, "adx", listener, RewardVideoWaterfall.this, "", false);
                    }
                } else {
                    // Any unrecognised id, null included, falls back to the tt loader with the tt
                    // unit id.
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TtLoader.loadRewardVideo(adSlot, listener, RewardVideoWaterfall.this, from_sdk, false);
                }
            }
        });
    }
}
