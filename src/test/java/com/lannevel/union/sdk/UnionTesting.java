package com.lannevel.union.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.impl.LiquidAdManagerImpl;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import java.util.function.BooleanSupplier;

/** Starts the union SDK as the start does, against the backend stand-in, and waits on its answers. */
final class UnionTesting {

	static Activity init() throws Exception {
		LiquidAdManagerImpl.getInstance().adConfig = null;
		for (java.util.Map<?, ?> cache : new java.util.Map<?, ?>[]{WaterfallAdManager.rewardVideoAdCache, WaterfallAdManager.fullScreenVideoAdCache,
				WaterfallAdManager.splashAdCache, WaterfallAdManager.interactionAdCache, WaterfallAdManager.bannerAdCache,
				WaterfallAdManager.feedAdCache, WaterfallAdManager.drawVideoAdCache, WaterfallAdManager.biddingRewardVideoAdCache,
				WaterfallAdManager.biddingRewardVideoAds, WaterfallAdManager.highRewardVideoCache}) {
			cache.clear();
		}
		// the game starts the union SDK at the stand-in (the config's PDD source starts the reward-video ad SDK, whose server is the stand-in too)
		Activity game = YsdkTesting.launch();
		await(() -> AdTool.getAdTool().getAdxManager().getWfSoList(1007) != null);
		return game;
	}

	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	static UnionAdSlot slot(long slotId) {
		return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).setExpressViewSize(300, 200).build();
	}
}
