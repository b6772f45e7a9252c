package com.valdanor.amiibo.rewardvideo;

/**
 * A reward video as AdManager loads and shows it: the ad with the listener told of its load.
 */
public class RewardVideoRequest extends RewardVideoAd {
}
