/*
 * Serves an info-flow ad slot from a waterfall of configured sources, tried one at a time. Each
 * onAdFailed call takes the head of the list, copies its sort position, validity time and price
 * onto the shared slot, and removes it. It then posts the load to the main thread with this object
 * as the fallback, so the next failure pulls the following entry. isExhausted turns true once the
 * list is empty. loadSdk is a separate path that ignores the list and picks a network by sdk key.
 */
package com.lannevel.union.sdk.fallback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TtLoader;

import java.util.List;

/**
 * 信息流广告补偿
 */
public class FeedFallback implements AdFallback {
    private UnionAdSlot adSlot;
    /**
     * The list is stored as passed in, not copied, so removing consumed entries also shrinks the
     * caller's list.
     */
    private List<AdSetting.Data.As.Wf.So> feedList;
    private UnionFeedAd.UnionFeedAdListener listener;
    private boolean isPreload;
    private Handler handler;

    public FeedFallback(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> feedList, UnionFeedAd.UnionFeedAdListener listener, boolean isPreload) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.feedList = feedList;
        this.isPreload = isPreload;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on the main looper. channelId reaches only the gdt loader, tt and ks get an empty
     * string, and any platform other than these three starts no load.
     */
    private void loadByPlatform(final String platform, final String posId, final String channelId) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.setUnitId(posId);
                if ("gdt".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdHelper.loadTemplateInfoFlowAd(adSlot, listener, FeedFallback.this, channelId, isPreload);
                } else if ("tt".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtLoader.loadFeedAd(adSlot, listener, FeedFallback.this, "", isPreload);
                } else if ("ks".equals(platform)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdAdapter.loadFeedAd(adSlot, listener, FeedFallback.this, "", isPreload);
                }
            }
        });
    }

    @Override
    public void onAdFailed(String platformId) {
        if (adSlot == null || listener == null) {
            return;
        }

        if (feedList == null || feedList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "信息流瀑布流串行请求列表长度： " + feedList.size());
        // Example: with entries for gdt then tt, a first failure loads gdt and leaves one entry; a
        // second loads tt and leaves the list empty, so isExhausted returns true.
        String platform = feedList.get(0).getId();
        String posId = feedList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流信息流广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余");
        adSlot.setAdCount(1);
        // 记录瀑布流的排序、开关、有效期和价格
        adSlot.setWf_sort(feedList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(feedList.get(0).getVt());
        adSlot.setCpm(feedList.get(0).getCpm());
        // The entry is removed before the load is posted, so it is not retried even if that load
        // fails.
        feedList.remove(0);
        loadByPlatform(platform, posId, platformId);
    }

    @Override
    public void loadSdk(String sdk, String prevSdk) {
        if (adSlot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        adSlot.setAdCount(1);
        // Loads here pass null as the fallback, so a failure of this replacement does not come
        // back to this object; preload is true on the template, ssp and tt paths.
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 uses the plain info-flow loader; any other type uses the template
            // loader.
            if (adSlot.getSlotType() == 1) {
                GdtAdHelper.loadInfoFlowAd(adSlot, listener, null, "");
            } else {
                GdtAdHelper.loadTemplateInfoFlowAd(adSlot, listener, null, "", true);
            }

        } else if ("__sdk__ssp".equals(sdk)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SspAdLoader.loadFeedAd3(adSlot, listener, null, prevSdk, true);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtLoader.loadFeedAd(adSlot, listener, null, prevSdk, true);
        }
    }

    @Override
    public void onCachedAds(List<String> cacheInfo, UnionRewardVideoAd rewardFetcher) {
    }

    @Override
    public boolean isExhausted() {
        if (adSlot == null || listener == null) {
            return true;
        }
        if (feedList == null || feedList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
    }

    @Override
    public void loadNext(String errorSdk) {}
}
