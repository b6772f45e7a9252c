package com.qq.e.ads.splash;

import android.view.ViewGroup;
import java.util.Map;
import android.app.Activity;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class SplashAD {
    public SplashAD(Activity activity, String posId, SplashADZoomOutListener listener, int timeout) {
    }

    public void fetchAdOnly() {
    }

    public void showAd(ViewGroup container) {
    }

    public int getECPM() {
        return 0;
    }

    public String getECPMLevel() {
        return "";
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(Map<String, Object> map) {
    }
}
