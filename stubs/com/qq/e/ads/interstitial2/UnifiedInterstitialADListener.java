package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public interface UnifiedInterstitialADListener {
    default void onADClicked() {
    }

    default void onADClosed() {
    }

    default void onADExposure() {
    }

    default void onADLeftApplication() {
    }

    default void onADOpened() {
    }

    default void onADReceive() {
    }

    default void onNoAD(AdError e) {
    }

    default void onRenderFail() {
    }

    default void onRenderSuccess() {
    }

    default void onVideoCached() {
    }
}
