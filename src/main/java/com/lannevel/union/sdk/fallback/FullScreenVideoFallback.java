/*
 * Replaces failed full-screen video ad loads with networks taken from a backup list configured per
 * ad position. onAdFailed and loadNext take sdk keys from the head of that list and hand them to
 * loadChannel. loadChannel reports the attempt and posts the load to the main thread, passing this
 * object as the fallback so further failures come back here. loadSdk is a direct path to gdt or
 * tt, capped by the same attempt counter. isExhausted reports true once the list is empty.
 */
package com.lannevel.union.sdk.fallback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.SigmobAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TgAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;

import java.util.List;

/**
 * 全屏视频广告补偿
 */
public class FullScreenVideoFallback implements AdFallback {
    private UnionAdSlot adSlot;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    private List<String> backupSdks;
    private Handler handler;
    /**
     * All three load paths share this counter, and it is passed to the reporter as the attempt
     * number.
     */
    private int attemptCount = 0;

    public FullScreenVideoFallback(UnionAdSlot adSlot, String adPosition, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.backupSdks = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(adPosition);
        handler = new Handler(Looper.getMainLooper());
    }

    private void loadChannel(final String sdk, final String prevSdk) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The attempt is reported before the task is posted, using the counter value current at
        // call time.
        AdEventReporter2.ignoreSlotCount(adSlot, sdk, attemptCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__gdt".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "fs"));
                    GdtAdHelper.loadFullScreenVideoAd(adSlot, listener, FullScreenVideoFallback.this, prevSdk, false);
                } else if ("__sdk__ssp".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "fs"));
                    SspAdLoader.loadFullScreenVideoAd(adSlot, listener, FullScreenVideoFallback.this, prevSdk, false);
                } else if ("__sdk__ks".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "fs"));
                    KsAdAdapter.loadFullScreenVideoAd2(adSlot, listener, FullScreenVideoFallback.this, prevSdk, false);
                } else if ("__sdk__vv".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv", "fs"));
                    VivoAdLoader.loadFullScreenVideo(adSlot, listener, FullScreenVideoFallback.this, prevSdk, false);
                } else if ("__sdk__mvt".equalsIgnoreCase(sdk)
                        || "__sdk__upy".equalsIgnoreCase(sdk)
                        || "__sdk__ymb".equalsIgnoreCase(sdk)) {
                    // Maps the three keys to the platform id used for the app id, the unit id and
                    // the loader; the trailing empty string cannot be reached inside this branch.
                    String platformId = "__sdk__mvt".equalsIgnoreCase(sdk) ? "mvt" : "__sdk__upy".equalsIgnoreCase(sdk) ? "upy" : "__sdk__ymb".equalsIgnoreCase(sdk) ? "ymb" : "";
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId(platformId));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), platformId, "fs"));
                    TgAdHelper.loadFullScreenVideoAd(adSlot, platformId, listener, FullScreenVideoFallback.this, prevSdk, false);
                } else if ("__sdk__smb".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "smb", "fs"));
                    SigmobAdapter.loadFullScreenVideo(adSlot, listener, FullScreenVideoFallback.this, prevSdk, false);
                } else {
                    // 其余渠道（含 __sdk__tt）都走 tt
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    TtLoader.loadFullScreenVideoAd(adSlot, listener, FullScreenVideoFallback.this, prevSdk, false);
                }
            }
        });

    }

    @Override
    public void onAdFailed(String platformId) {
        if (adSlot == null || listener == null || backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        Log.d("UAD_LOG", "config补余列表长度： " + backupSdks.size());

        // Entries are consumed even when the chosen network later fails, so no entry is retried.
        String sdk = backupSdks.get(0);
        backupSdks.remove(0);
        // Skips a backup entry that names the network that just failed, but only if another entry
        // remains. Example: list [__sdk__tt, __sdk__gdt, __sdk__ks] with platformId tt loads
        // __sdk__gdt and leaves [__sdk__ks]; list [__sdk__tt] alone still loads tt.
        if ("__sdk__tt".equalsIgnoreCase(sdk) && "tt".equals(platformId) && backupSdks.size() > 0
                || "__sdk__gdt".equalsIgnoreCase(sdk) && "gdt".equals(platformId) && backupSdks.size() > 0) {
            sdk = backupSdks.get(0);
            backupSdks.remove(0);
        }
        attemptCount++;
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        adSlot.setAdCount(1);
        // For these four keys, when no preload is under way, a preload is started and the next
        // entry is loaded instead if one remains; otherwise the same key is still loaded.
        if (("__sdk__smb".equalsIgnoreCase(sdk) || "__sdk__mvt".equalsIgnoreCase(sdk) || "__sdk__upy".equalsIgnoreCase(sdk) || "__sdk__ymb".equalsIgnoreCase(sdk)) && !TgAdHelper.preloading) {
            Log.d("UAD_LOG", "adx preloadAd ymb");
            TgAdHelper.preloadAd();
            if (backupSdks.size() > 0) {
                sdk = backupSdks.get(0);
                backupSdks.remove(0);
            }
        }

        loadChannel(sdk, platformId);
    }

    @Override
    public void loadSdk(String sdk, String prevSdk) {
        if (adSlot == null || listener == null) {
            return;
        }
        attemptCount++;
        // The counter also grows through onAdFailed and loadNext, so this path returns without
        // loading once the incremented total passes 2; the count still rises when the call returns
        // early.
        if (attemptCount > 2) {
            return;
        }
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        adSlot.setAdCount(1);

        // Unlike loadChannel, this path runs on the calling thread, asks for the unit id without
        // the fs type, and reports the attempt only after the load has started.
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadFullScreenVideoAd(adSlot, listener, this, prevSdk, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtLoader.loadFullScreenVideoAd(adSlot, listener, this, prevSdk, false);
        }

        AdEventReporter2.ignoreSlotCount(adSlot, sdk, attemptCount);
    }

    @Override
    public void onCachedAds(List<String> cacheInfo, UnionRewardVideoAd rewardFetcher) {
    }

    @Override
    public boolean isExhausted() {
        if (adSlot == null || listener == null) {
            return true;
        }
        // A null list from the configuration lookup counts as exhausted, the same as an empty one.
        if (backupSdks == null || backupSdks.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
    }

    @Override
    public void loadNext(String error) {
        // Unlike onAdFailed, this takes the head entry as it is, with no skip of the failed
        // network and no preload step; error is passed on as the previous sdk.
        if (adSlot == null || listener == null || backupSdks == null || backupSdks.size() == 0) {
            return;
        }

        String sdk = backupSdks.get(0);
        backupSdks.remove(0);
        attemptCount++;
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        adSlot.setAdCount(1);

        loadChannel(sdk, error);
    }
}
