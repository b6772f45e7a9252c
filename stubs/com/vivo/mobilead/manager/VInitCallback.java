package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public interface VInitCallback {
    default void failed(VivoAdError vivoAdError) {
    }

    default void suceess() {
    }
}
