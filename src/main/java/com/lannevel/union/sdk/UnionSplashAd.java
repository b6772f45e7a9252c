/*
 * Wrapper contract for one loaded splash ad. It exposes the underlying splash object of five SDKs,
 * with setters for the GDT, Baidu and vivo ones, and render places the ad into the caller's
 * container and returns a boolean.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

public interface UnionSplashAd {
    AdRecord getAdInfo();

    void setAdInfo(AdRecord adInfo);

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAd);

    SplashAd getBdSplashAd();

    void setBdSplashAd(SplashAd bdSplashAd);

    KsSplashScreenAd getKsSplashAd();

    UnifiedVivoSplashAd getVivoSplashAd();

    void setVivoSplashAd(UnifiedVivoSplashAd vivoSplashAd);

    /**
     * The vivo splash view is kept apart from the vivo ad object and is stored through
     * setVivoSplashAdView.
     */
    View getVivoSplashView();

    void setVivoSplashAdView(View view);

    CSJSplashAd getTTSplashAd();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    String getCacheTime();

    String getCpm();

    String getWfSort();

    boolean isValid();

    /** 把开屏广告放进调用方的容器 */
    boolean render(ViewGroup container);

    String source();

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    interface UnionSplashAdListener {
        void onError(int code, String msg);

        void onLoad(UnionSplashAd ad);

        /**
         * Abstract, so every listener must answer it; onTimeout and onZoomOut have empty defaults.
         */
        boolean isSupportZoomOut();

        default void onTimeout() {
        }

        default void onZoomOut() {
        }
    }
}
