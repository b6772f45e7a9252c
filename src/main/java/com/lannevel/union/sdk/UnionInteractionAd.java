/*
 * Wrapper contract for one loaded interstitial ad. Besides the common price, cache time, sort and
 * validity accessors, it exposes the underlying object for four SDKs; only the Baidu and GDT
 * objects have setters, so the KS and CSJ objects come from the implementation. Callers render,
 * resume and release it themselves, and the load listener returns a list.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

public interface UnionInteractionAd {
    AdRecord getAdInfo();

    void setAdInfo(AdRecord adInfo);

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    KsInterstitialAd getKsInterstitialAd();

    TTFullScreenVideoAd getTTFullScreenVideoAd();

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    String getCacheTime();

    String getCpm();

    String getSource();

    String getTitle();

    int getType();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    String source();

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface UnionInteractionAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionInteractionAd> ads);
    }
}
