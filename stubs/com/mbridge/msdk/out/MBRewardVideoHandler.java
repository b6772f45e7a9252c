package com.mbridge.msdk.out;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;

/** Stand-in for the Mintegral SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty unit id), a show runs the ad's callbacks in order. */
public class MBRewardVideoHandler {
    private final String unitId;
    private final MBridgeIds ids = new MBridgeIds();
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (!MBridgeSDK.initialised || TextUtils.isEmpty(unitId)) {
            listener.onAdLoadFail(ids, "no ad");
            return;
        }
        ready = true;
        listener.onVideoLoadSuccess(ids);
        listener.onAdLoadSuccess(ids);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String userId) {
        ready = false;
        listener.onAdShow(ids);
        listener.onReward(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo());
    }
}
