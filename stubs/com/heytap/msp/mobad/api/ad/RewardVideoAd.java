package com.heytap.msp.mobad.api.ad;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import android.content.Context;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/** Stand-in for the OPPO/Heytap SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class RewardVideoAd {
    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
    }

    public void loadAd(RewardVideoAdParams params) {
    }

    public void showAd() {
    }

    public boolean isReady() {
        return false;
    }

    public int getECPM() {
        return 0;
    }

    public void notifyRankWin(int price) {
    }

    public void notifyRankLoss(int reason, String winner, int price) {
    }
}
