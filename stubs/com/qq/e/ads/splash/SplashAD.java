package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. A load answers its listener at once (an error when the SDK has no app id or the unit id is empty), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADZoomOutListener listener;
    public String bidding;

    public SplashAD(Activity activity, String posId, SplashADZoomOutListener listener, int timeout) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError error = GDTAdSdk.loadError(posId);
        if (error != null) {
            listener.onNoAD(error);
        } else {
            listener.onADLoaded(System.currentTimeMillis() + 1800000);
        }
    }

    /** Puts the splash into the container, then runs present, exposure, the last tick and dismiss. */
    public void showAd(ViewGroup container) {
        container.addView(new View(activity));
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(0);
        listener.onADDismissed();
    }

    public int getECPM() {
        return GDTAdSdk.PRICE;
    }

    public String getECPMLevel() {
        return "";
    }

    public void sendWinNotification(int price) {
        bidding = "win " + price;
    }

    public void sendLossNotification(Map<String, Object> map) {
        bidding = "loss " + map.get("winPrice");
    }
}
