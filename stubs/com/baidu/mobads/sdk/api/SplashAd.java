package com.baidu.mobads.sdk.api;

import android.view.ViewGroup;
import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class SplashAd extends StandInAd {
    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
    }

    public void show(ViewGroup container) {
    }
}
