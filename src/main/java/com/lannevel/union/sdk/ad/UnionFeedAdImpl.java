/*
 * Adapts feed ads from several SDKs to UnionFeedAd by keeping the SDK object untyped and
 * dispatching on its runtime type. tt express and ks ads get event listeners in their
 * constructors, while self-render ads get them only when registerInteraction is called. All events
 * end in shown or clicked, which report first and then forward to the caller's
 * InteractionListener.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Collections;
import java.util.List;

/**
 * 信息流广告：持有各广告源的信息流对象；模板广告给出 View，自渲染广告由调用方按 getAdInfo 的素材绘制并登记其 View
 */
public class UnionFeedAdImpl extends CachedAd implements UnionFeedAd {
    /**
     * Holds one of TTFeedAd, TTNativeExpressAd, LiquidFeedAd, NativeUnifiedADData,
     * NativeExpressADView, KsFeedAd or NativeResponse. The instanceof checks in getFeedView and
     * registerInteraction depend on this.
     */
    private final Object ad;
    /**
     * Read when each event fires, so a listener set after construction still gets later events.
     * While it is null, events are only reported.
     */
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;

    public UnionFeedAdImpl(TTFeedAd ad, AdRecord adInfo) {
        super(adInfo);
        this.ad = ad;
    }

    public UnionFeedAdImpl(TTNativeExpressAd ad, AdRecord adInfo, boolean skipReport, UnionAdSlot slot) {
        super(adInfo);
        this.ad = ad;
        // Installed at construction, so this ad's clicks and impressions are reported even when
        // registerInteraction is never called.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                clicked(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                shown(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render failures are passed to the listener but are not reported.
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
        // The ks callbacks carry no view, so the listener receives null for both events.
        ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                clicked(null);
            }

            @Override
            public void onAdShow() {
                shown(null);
            }
        });
    }

    public UnionFeedAdImpl(NativeResponse ad, AdRecord adInfo, boolean skipReport, UnionAdSlot slot) {
        super(adInfo);
        this.ad = ad;
    }

    @Override
    public View getFeedView() {
        // A tt express ad is rendered on every call, before its view is returned.
        if (ad instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) ad).render();
            return ((TTNativeExpressAd) ad).getExpressAdView();
        }
        if (ad instanceof KsFeedAd) {
            // The ks view is built for the activity that UnionActivityUtils currently holds.
            return ((KsFeedAd) ad).getFeedView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        // A NativeExpressADView is returned as the view itself. Self-render ads give null and are
        // drawn by the caller.
        return ad instanceof View ? (View) ad : null;
    }

    @Override
    public void registerInteraction(final ViewGroup container, final View clickView) {
        // The one click view is wrapped for the SDK calls that take a list. A null clickView gives
        // a one-element list holding null.
        List<View> clickViews = Collections.singletonList(clickView);
        // Only the four self-render types are handled here. For any other type the call does
        // nothing.
        if (ad instanceof LiquidFeedAd) {
            ((LiquidFeedAd) ad).registerInteraction(container, clickView, new LiquidFeedAd.InteractionListener() {
                @Override
                public void onAdShow(LiquidFeedAd liquidFeedAd) {
                    // Impressions on self-render ads pass the container to the listener, not the
                    // click view.
                    shown(container);
                }

                @Override
                public void onAdClick(View view, LiquidFeedAd liquidFeedAd) {
                    clicked(view);
                }
            });
        } else if (ad instanceof NativeResponse) {
            ((NativeResponse) ad).registerViewForInteraction(container, clickViews, null, new NativeResponse.AdInteractionListener() {
                @Override
                public void onADExposed() {
                    shown(container);
                }

                @Override
                public void onAdClick() {
                    // This click callback carries no view, so the registered click view is passed
                    // on.
                    clicked(clickView);
                }
            });
        } else if (ad instanceof TTFeedAd) {
            ((TTFeedAd) ad).registerViewForInteraction(container, clickViews, null, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    clicked(view);
                }

                // Creative clicks and normal clicks both go through clicked, so each callback
                // sends its own click report.
                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    clicked(view);
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {
                    shown(container);
                }
            });
        } else if (ad instanceof NativeUnifiedADData) {
            ((NativeUnifiedADData) ad).setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADClicked() {
                    clicked(clickView);
                }

                @Override
                public void onADExposed() {
                    shown(container);
                }
            });
            ((NativeUnifiedADData) ad).bindAdToView(container.getContext(), container, null, clickViews, null);
        }
    }

    /**
     * Every impression callback ends here. The report is sent even when no listener is set, and
     * always before the listener runs.
     */
    private void shown(View view) {
        AdEventReporter2.reportImpress(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
    }

    /**
     * Clicks follow the same order as impressions: the report is sent first, then the listener is
     * called if one is set.
     */
    private void clicked(View view) {
        AdEventReporter2.reportClick(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdClick(view);
        }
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
