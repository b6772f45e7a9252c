package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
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
