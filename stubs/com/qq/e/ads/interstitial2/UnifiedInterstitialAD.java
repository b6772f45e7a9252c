package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. A load answers its listener at once (an error when the SDK has no app id or the unit id is empty), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    public String bidding;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        AdError error = GDTAdSdk.loadError(posId);
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        loaded = true;
        listener.onADReceive();
        listener.onVideoCached();
        listener.onRenderSuccess();
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        loaded = false;
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClosed();
    }

    public void showAsPopupWindow() {
        show();
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    public boolean isValid() {
        return loaded;
    }

    public int getAdPatternType() {
        return 2;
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

    public void sendLossNotification(int price, int reason, String adnId) {
        bidding = "loss " + price;
    }

    public void close() {
    }

    public void destroy() {
    }
}
