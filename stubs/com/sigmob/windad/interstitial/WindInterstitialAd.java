package com.sigmob.windad.interstitial;

import android.app.Activity;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class WindInterstitialAd {
    public static WindInterstitialAd sharedInstance() {
        return new WindInterstitialAd();
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
    }

    public void loadAd(Activity activity, WindInterstitialAdRequest request) {
    }

    public void show(Activity activity, WindInterstitialAdRequest request) {
    }

    public boolean isReady(String placementId) {
        return false;
    }
}
