package com.vivo.mobilead.unified.splash;

import com.vivo.mobilead.unified.base.AdParams;
import android.app.Activity;
import com.vivo.mobilead.unified.base.StandInAd;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class UnifiedVivoSplashAd extends StandInAd {
    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
    }

    public void loadAd() {
    }
}
