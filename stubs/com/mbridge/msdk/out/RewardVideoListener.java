package com.mbridge.msdk.out;

/** Stand-in for the Mintegral SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface RewardVideoListener {
    default void onAdClick(MBridgeIds ids) {
    }

    default void onAdClose(MBridgeIds ids, RewardInfo info) {
    }

    default void onAdLoadFail(MBridgeIds ids, String msg) {
    }

    default void onAdLoadSuccess(MBridgeIds ids) {
    }

    default void onAdShow(MBridgeIds ids) {
    }

    default void onReward(MBridgeIds ids) {
    }

    default void onShowFail(MBridgeIds ids, String msg) {
    }

    default void onVideoComplete(MBridgeIds ids) {
    }

    default void onVideoLoadFail(MBridgeIds ids, String msg) {
    }

    default void onVideoLoadSuccess(MBridgeIds ids) {
    }
}
