package com.huawei.hms.ads.reward;

/** Stand-in for the Huawei HMS ads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty ad id), a show runs the ad's callbacks in order. */
public abstract class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
