package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import com.vivo.mobilead.unified.base.AdParams;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class UnifiedVivoSplashAd {
    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
    }

    public void loadAd() {
    }

    public int getPrice() {
        return 0;
    }

    public String getPriceLevel() {
        return "";
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int reason, int price) {
    }
}
