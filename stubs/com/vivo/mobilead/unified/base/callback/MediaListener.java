package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface MediaListener {
    default void onVideoCached() {
    }

    default void onVideoCompletion() {
    }

    default void onVideoError(VivoAdError vivoAdError) {
    }

    default void onVideoPause() {
    }

    default void onVideoPlay() {
    }

    default void onVideoStart() {
    }
}
