package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface UnifiedBannerADListener {
    default void onADClicked() {
    }

    default void onADClosed() {
    }

    default void onADExposure() {
    }

    default void onADLeftApplication() {
    }

    default void onADReceive() {
    }

    default void onNoAD(AdError e) {
    }
}
