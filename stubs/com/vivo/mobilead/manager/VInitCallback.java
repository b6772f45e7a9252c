package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface VInitCallback {
    default void failed(VivoAdError vivoAdError) {
    }

    default void suceess() {
    }
}
