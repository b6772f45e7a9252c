package com.valdanor.amiibo.rewardvideo;

/**
 * Told how a reward video load ends: ready at the info price, ready at a price of its own, or failed.
 */
public interface RewardVideoListener {
    void onReady();

    void onPriceChanged(int price);

    void onError(Exception e);
}
