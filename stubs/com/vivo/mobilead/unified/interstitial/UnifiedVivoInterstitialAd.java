package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.AdParams;
import android.app.Activity;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.StandInAd;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class UnifiedVivoInterstitialAd extends StandInAd {
    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
    }

    public void loadVideoAd() {
    }

    public void showVideoAd(Activity activity) {
    }

    public void setMediaListener(MediaListener listener) {
    }
}
