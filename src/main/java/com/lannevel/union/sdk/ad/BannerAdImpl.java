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
public class BannerAdImpl implements UnionBannerAd {
    private final long createTime = System.currentTimeMillis();
    private TTNativeExpressAd ttAd;
    private UnifiedBannerView gdtView;
    private AdRecord adInfo;
    private final UnionAdSlot slot;

    public BannerAdImpl(TTNativeExpressAd ad, AdRecord adInfo, final UnionAdSlot slot) {
        this.ttAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdEventReporter2.reportClick(BannerAdImpl.this.adInfo);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdEventReporter2.reportImpress(BannerAdImpl.this.adInfo);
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

    public BannerAdImpl(UnifiedBannerView view, AdRecord adInfo, UnionAdSlot slot) {
        this.gdtView = view;
        this.adInfo = adInfo;
        this.slot = slot;
    }

    @Override
    public View getBannerView() {
        if (ttAd != null) {
            ttAd.render();
            return ttAd.getExpressAdView();
        }
        return gdtView;
    }

    @Override
    public AdRecord getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdRecord adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getCpm() {
        return adInfo == null ? "0" : adInfo.getEcpmValue();
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    @Override
    public boolean isValid() {
        long validTime = adInfo != null && adInfo.getValidTime() > 0 ? adInfo.getValidTime() : 20 * 60 * 1000;
        return System.currentTimeMillis() - createTime < validTime;
    }

    @Override
    public String source() {
        return adInfo == null ? null : adInfo.getSource();
    }
}
