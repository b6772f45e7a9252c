package com.lannevel.union.sdk.ad;

import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 信息流广告：持有各广告源的信息流对象；模板广告给出 View，自渲染广告由调用方按 getAdInfo 的素材绘制
 */
public class UnionFeedAdImpl extends CachedAd implements UnionFeedAd {
    private final Object ad;
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;

    public UnionFeedAdImpl(TTFeedAd ad, AdRecord adInfo) {
        super(adInfo);
        this.ad = ad;
    }

    public UnionFeedAdImpl(TTNativeExpressAd ad, AdRecord adInfo, boolean skipReport, UnionAdSlot slot) {
        super(adInfo);
        this.ad = ad;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdEventReporter2.reportClick(UnionFeedAdImpl.this.adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                AdEventReporter2.reportImpress(UnionFeedAdImpl.this.adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdShow(view);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(view, msg, code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
    }

    public UnionFeedAdImpl(LiquidFeedAd ad, AdRecord adInfo) {
        super(adInfo);
        this.ad = ad;
    }

    public UnionFeedAdImpl(NativeUnifiedADData ad, AdRecord adInfo) {
        super(adInfo);
        this.ad = ad;
    }

    public UnionFeedAdImpl(NativeExpressADView ad, AdRecord adInfo) {
        super(adInfo);
        this.ad = ad;
    }

    public UnionFeedAdImpl(KsFeedAd ad, AdRecord adInfo, boolean skipReport, UnionAdSlot slot) {
        super(adInfo);
        this.ad = ad;
    }

    public UnionFeedAdImpl(NativeResponse ad, AdRecord adInfo, boolean skipReport, UnionAdSlot slot) {
        super(adInfo);
        this.ad = ad;
    }

    @Override
    public View getFeedView() {
        if (ad instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) ad).render();
            return ((TTNativeExpressAd) ad).getExpressAdView();
        }
        return ad instanceof View ? (View) ad : null;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        this.dislikeCallback = callback;
    }
}
