/*
 * Tests AdLoader loading feed, draw-video and reward-video ads from the adx source once initSdk
 * has run against a local BackendServer, and the reward-video path that hands a failure to an
 * AdFallback. Each listener writes its callbacks as strings into events, and AdxTesting.await
 * spins until the expected count is reached. The whole list is then compared, so an extra, missing
 * or reordered callback fails the test.
 */
package com.lannevel.union.sdk.adapter;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;

import com.lannevel.adx.sdk.AdxTesting;
import com.lannevel.adx.sdk.impl.LiquidAdManagerImpl;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.fallback.AdFallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Dropping the held ad config makes initSdk fetch a fresh one from the server started
		// below instead of keeping whatever an earlier test loaded.
		LiquidAdManagerImpl.getInstance().adConfig = null;
		// Null means initSdk has not answered yet, which is what the await below checks; back::set
		// stores the reported outcome.
		AtomicReference<Boolean> back = new AtomicReference<>();
		AdLoader.initSdk(RuntimeEnvironment.getApplication(), BackendServer.start(), null, "", "did-1", false, "", null, false, back::set);
		AdxTesting.await(() -> back.get() != null);
		// Setup fails unless init reported true, so every test starts from a loaded config.
		assertEquals(true, back.get());
	}

	/**
	 * Only the slot id and ad count are set; in the feed test, slot 1003 with count 2 is what
	 * produces two callbacks.
	 */
	private static UnionAdSlot slot(long slotId, int count) {
		return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(count).build();
	}

	@Test
	public void feedFromAdxOnePerCount() {
		AdLoader.loadFeedAd4(slot(1003, 2), new UnionFeedAd.UnionFeedAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(List<UnionFeedAd> ads) {
				events.add(ads.size() + " " + ads.get(0).source());
			}
		}, null);
		AdxTesting.await(() -> events.size() == 2);
		// A count of 2 is expected to give two onLoad calls that each carry one adx ad, not one
		// call holding two ads.
		assertEquals(List.of("1 adx", "1 adx"), events);
	}

	@Test
	public void drawVideoFromAdx() {
		AdLoader.loadDrawVideoAd3(slot(1004, 1), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(List<UnionDrawVideoAd> ads) {
				events.add(ads.size() + " " + ads.get(0).source());
			}
		}, null);
		AdxTesting.await(() -> !events.isEmpty());
		assertEquals(List.of("1 adx"), events);
	}

	@Test
	public void rewardVideoFromAdx() {
		AdLoader.loadRewardVideoAd4(slot(1001, 1), "adx", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(UnionRewardVideoAd ad) {
				events.add(ad.source());
			}
		}, null, "", false);
		AdxTesting.await(() -> !events.isEmpty());
		assertEquals(List.of("adx"), events);
	}

	@Test
	public void failedRewardGoesToFallbackUntilExhausted() {
		// isExhausted turns true as soon as events holds any entry. The first load therefore sees
		// a fallback that can still go on, and the second sees it exhausted.
		AdFallback fallback = new AdFallback() {
			public void onAdFailed(String platformId) {
				events.add("next after " + platformId);
			}

			public void loadSdk(String sdkName, String requestSdk) {
			}

			public void onCachedAds(List<String> cacheInfo, UnionRewardVideoAd rewardFetcher) {
			}

			public boolean isExhausted() {
				return events.size() > 0;
			}

			public void clear() {
			}

			public void loadNext(String errorSdk) {
			}
		};
		UnionRewardVideoAd.UnionRewardVideoAdListener listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
			public void onError(int code, String msg) {
				events.add(code + " " + msg);
			}

			public void onLoad(UnionRewardVideoAd ad) {
				events.add("load");
			}
		};
		// On the first load, the failure for slot 9 is expected to reach fallback.onAdFailed with
		// "adx", and the listener is not called.
		AdLoader.loadRewardVideoAd4(slot(9, 1), "adx", listener, fallback, "", false);
		AdxTesting.await(() -> events.size() == 1);
		// events now has one entry, so the fallback reports exhausted and the listener itself is
		// expected to get the error.
		AdLoader.loadRewardVideoAd4(slot(9, 1), "adx", listener, fallback, "", false);
		AdxTesting.await(() -> events.size() == 2);
		// The order is fixed: the fallback hand-off first, then error code 60004 with its message.
		assertEquals(List.of("next after adx", "60004 广告位未开启"), events);
	}
}
