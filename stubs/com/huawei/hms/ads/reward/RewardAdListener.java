package com.huawei.hms.ads.reward;

/** Stand-in for the Huawei HMS ads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public abstract class RewardAdListener {
}
