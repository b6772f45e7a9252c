package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/** Stand-in for the OPPO (Heytap) ad SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty pos id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class RewardVideoAd {
    /** The price (in cents) every ad carries. */
    public static final int PRICE = 2600;
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean ready;
    public String bidding;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        if (!MobAdManager.initialised || TextUtils.isEmpty(posId)) {
            listener.onAdFailed(10003, "no ad");
            return;
        }
        ready = true;
        listener.onAdSuccess();
    }

    public void showAd() {
        ready = false;
        listener.onVideoPlayStart();
        listener.onReward();
        listener.onVideoPlayComplete();
        listener.onVideoPlayClose(15000);
    }

    public boolean isReady() {
        return ready;
    }

    public int getECPM() {
        return PRICE;
    }

    public void notifyRankWin(int price) {
        bidding = "win " + price;
    }

    public void notifyRankLoss(int reason, String winner, int price) {
        bidding = "loss " + price;
    }
}
