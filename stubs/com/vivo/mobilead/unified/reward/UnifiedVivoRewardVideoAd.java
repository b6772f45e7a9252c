package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.AdParams;
import android.app.Activity;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.StandInAd;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class UnifiedVivoRewardVideoAd extends StandInAd {
    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
    }

    public void loadAd() {
    }

    public void showAd(Activity activity) {
    }

    public void setMediaListener(MediaListener listener) {
    }
}
