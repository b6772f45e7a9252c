package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. A load answers its listener at once (an error when the SDK has no app id or the unit id is empty), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    public String bidding;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = GDTAdSdk.loadError(posId);
        if (error != null) {
            listener.onError(error);
            return;
        }
        loaded = true;
        listener.onADLoad();
        listener.onVideoCached();
    }

    public void showAD() {
        loaded = false;
        listener.onADShow();
        listener.onADExpose();
        listener.onReward(new HashMap<String, Object>());
        listener.onVideoComplete();
        listener.onADClose();
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return GDTAdSdk.PRICE;
    }

    public String getECPMLevel() {
        return "";
    }

    public String getAdNetWorkName() {
        return "gdt";
    }

    public void sendWinNotification(Map<String, Object> map) {
        bidding = "win " + map.get("highestLossPrice");
    }

    public void sendLossNotification(Map<String, Object> map) {
        bidding = "loss " + map.get("winPrice");
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        bidding = "loss " + price;
    }
}
