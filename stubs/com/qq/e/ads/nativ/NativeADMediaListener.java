package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface NativeADMediaListener {
    default void onVideoCompleted() {
    }

    default void onVideoError(AdError error) {
    }

    default void onVideoInit() {
    }

    default void onVideoLoaded(int videoDuration) {
    }

    default void onVideoLoading() {
    }

    default void onVideoPause() {
    }

    default void onVideoReady() {
    }

    default void onVideoResume() {
    }

    default void onVideoStart() {
    }

    default void onVideoStop() {
    }
}
