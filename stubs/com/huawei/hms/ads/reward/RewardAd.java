package com.huawei.hms.ads.reward;

import com.huawei.hms.ads.AdParam;
import android.content.Context;
import android.app.Activity;

/** Stand-in for the Huawei HMS ads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class RewardAd {
    public RewardAd(Context context, String adId) {
    }

    public void loadAd(AdParam param, RewardAdLoadListener listener) {
    }

    public void setRewardAdListener(RewardAdListener listener) {
    }

    public void show(Activity activity) {
    }
}
