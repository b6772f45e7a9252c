/*
 * Wraps one of two banner sources behind the UnionBannerAd interface. The constructor used decides
 * which field is set, and getBannerView checks the tt field first. For tt ads, clicks and
 * impressions are reported through the listener that the constructor installs. Each impression
 * also asks WaterfallAdManager to preload another banner for the same slot.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * 旗帜广告：tt 模板广告或 gdt UnifiedBannerView；tt 曝光后预加载下一条旗帜广告
 */
public class BannerAdImpl extends CachedAd implements UnionBannerAd {
    private TTNativeExpressAd ttAd;
    private UnifiedBannerView gdtView;

    public BannerAdImpl(TTNativeExpressAd ad, AdRecord adInfo, final UnionAdSlot slot) {
        super(adInfo);
        this.ttAd = ad;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdEventReporter2.reportClick(BannerAdImpl.this.adInfo);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdEventReporter2.reportImpress(BannerAdImpl.this.adInfo);
                // This runs on every impression callback, so each show sends one preload request
                // for the slot that was given at construction.
                WaterfallAdManager.getInstance().preloadBannerWf(slot);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
    }

    /**
     * No listener is attached to the gdt view here, so this class reports no clicks or impressions
     * for it.
     */
    public BannerAdImpl(UnifiedBannerView view, AdRecord adInfo, UnionAdSlot slot) {
        super(adInfo);
        this.gdtView = view;
    }

    @Override
    public View getBannerView() {
        if (ttAd != null) {
            // render() is called on every getBannerView call, before the express view is read.
            ttAd.render();
            return ttAd.getExpressAdView();
        }
        return gdtView;
    }
}
