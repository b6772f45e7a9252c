/*
 * Counts reward video shows in a static field; nothing here resets it.
 */
package com.lannevel.union.sdk.utils;

/**
 * 激励视频展示次数
 */
public class UnionRewardAdCountUtils {
    private static int rewardAdCount;

    public static void addRewardAdCount() {
        rewardAdCount++;
    }

    public static int getRewardAdCount() {
        return rewardAdCount;
    }
}
