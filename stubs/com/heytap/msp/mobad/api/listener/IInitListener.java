package com.heytap.msp.mobad.api.listener;

/** Stand-in for the OPPO/Heytap SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public interface IInitListener {
    default void onFailed(String s) {
    }

    default void onSuccess() {
    }
}
