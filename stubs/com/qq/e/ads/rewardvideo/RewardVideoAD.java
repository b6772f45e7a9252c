package com.qq.e.ads.rewardvideo;

import android.content.Context;
import java.util.Map;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class RewardVideoAD {
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
    }

    public void loadAD() {
    }

    public void showAD() {
    }

    public boolean isValid() {
        return false;
    }

    public int getECPM() {
        return 0;
    }

    public String getECPMLevel() {
        return "";
    }

    public String getAdNetWorkName() {
        return "";
    }

    public void sendWinNotification(Map<String, Object> map) {
    }

    public void sendLossNotification(Map<String, Object> map) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
