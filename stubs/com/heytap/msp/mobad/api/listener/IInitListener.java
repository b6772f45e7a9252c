package com.heytap.msp.mobad.api.listener;

/** Stand-in for the OPPO/Heytap SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface IInitListener {
    default void onFailed(String s) {
    }

    default void onSuccess() {
    }
}
