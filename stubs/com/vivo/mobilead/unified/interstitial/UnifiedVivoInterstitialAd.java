package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class UnifiedVivoInterstitialAd {
    public UnifiedVivoInterstitialAd(Activity activity, com.vivo.mobilead.unified.base.AdParams params, UnifiedVivoInterstitialAdListener listener) {
    }

    public void loadVideoAd() {
    }

    public void showVideoAd(Activity activity) {
    }

    public void setMediaListener(com.vivo.mobilead.unified.base.callback.MediaListener listener) {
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
