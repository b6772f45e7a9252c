package com.qq.e.ads.interstitial2;

import com.qq.e.ads.cfg.VideoOption;
import android.app.Activity;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class UnifiedInterstitialAD {
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
    }

    public void loadFullScreenAD() {
    }

    public void show() {
    }

    public void showAsPopupWindow() {
    }

    public void showFullScreenAD(Activity activity) {
    }

    public boolean isValid() {
        return false;
    }

    public int getAdPatternType() {
        return 0;
    }

    public int getECPM() {
        return 0;
    }

    public String getECPMLevel() {
        return "";
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void close() {
    }

    public void destroy() {
    }
}
