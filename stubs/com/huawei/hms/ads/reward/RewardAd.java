package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

/** Stand-in for the Huawei HMS ads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty ad id), a show runs the ad's callbacks in order. */
public class RewardAd {
    private final String adId;
    private RewardAdListener listener;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam param, RewardAdLoadListener listener) {
        if (!HwAds.initialised || TextUtils.isEmpty(adId)) {
            listener.onRewardAdFailedToLoad(3);
        } else {
            listener.onRewardedLoaded();
        }
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        listener.onRewardAdOpened();
        listener.onRewarded();
        listener.onRewardAdCompleted();
        listener.onRewardAdClosed();
    }
}
