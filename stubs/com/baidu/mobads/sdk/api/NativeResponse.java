package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. A native (self-render) ad: registering its views exposes it, a tap on a click view is its click. */
public interface NativeResponse {
    String getAppPackage();

    default void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        listener.onADExposed();
    }

    interface AdInteractionListener {
        default void onADExposed() {
        }

        default void onAdClick() {
        }
    }
}
