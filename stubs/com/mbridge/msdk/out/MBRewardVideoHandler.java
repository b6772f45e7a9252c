package com.mbridge.msdk.out;

import android.content.Context;

/** Stand-in for the Mintegral SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class MBRewardVideoHandler {
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
    }

    public void load() {
    }

    public boolean isReady() {
        return false;
    }

    public void show(String userId) {
    }
}
