package com.valdanor.amiibo.rewardvideo;

/**
 * A reward video as AdManager loads and shows it: the ad with the listener told of its load, and
 * the listener told what happens while it shows.
 */
public class RewardVideoRequest extends RewardVideoAd {
    private RewardVideoAdListener adListener = new RewardVideoAdListener() {
    };

    public void setAdListener(RewardVideoAdListener adListener) {
        this.adListener = adListener;
    }

    public RewardVideoAdListener getAdListener() {
        return adListener;
    }
}
