/*
 * Drives UnionAdManager through each ad kind against BackendServer. setUp starts the SDK with the
 * game activity; each test loads a slot, shows or renders the ad and compares the callbacks
 * gathered in the events list. Several tests rely on the static WaterfallAdManager caches that
 * preloading fills: they wait for them and check that sync loads return null until a refill lands.
 * The last tests cover releasing a TT draw ad during its detail card, and the cap on bidding
 * rounds, counted from log lines.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.BackendServer;

import com.lannevel.adx.sdk.ad.RewardVideoLauncher;

import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.cache.BiddingTimer;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnionAdManagerTest {
	/**
	 * Filled by the Interactions recorder and by each test's listeners. JUnit makes a new test
	 * instance per method, so each test starts with an empty list.
	 */
	private final List<String> events = new ArrayList<>();
	private UnionAdManager manager;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		game = UnionTesting.init();
		// The manager is the one UnionTesting.init set up on AdUnionTool.
		manager = AdUnionTool.getAdTool().getAdManager();
	}

	@Test
	public void adxRequestsNameTheDevice() {
		// The did sent with the config request equals the ANDROID_ID the emulated system reports.
		assertEquals(Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID),
				YsdkTesting.lastRequest("/adx/config").param("did"));
	}

	@Test
	public void rewardVideoComesFromTheCacheAndShows() {
		// Waits until preloading has put an ad for slot 1001 in the cache, so the load below is
		// served from it.
		UnionTesting.await(() -> WaterfallAdManager.rewardVideoAdCache.get(1001L) != null && !WaterfallAdManager.rewardVideoAdCache.get(1001L).isEmpty());
		AtomicReference<UnionRewardVideoAd> loaded = new AtomicReference<>();
		manager.loadRewardVideoAd(UnionTesting.slot(1001), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(UnionRewardVideoAd ad) {
				loaded.set(ad);
			}
		});
		UnionTesting.await(() -> loaded.get() != null || !events.isEmpty());
		// Empty means onError never fired.
		assertEquals(List.of(), events);
		// A cached reward comes back wrapped in RewardVideoAdWrapper, with ADX as its source.
		assertEquals(RewardVideoAdWrapper.class, loaded.get().getClass());
		assertEquals("adx", loaded.get().source());
		loaded.get().setUnionRewardAdInteractionListener(new Interactions());
		loaded.get().showRewardVideoAd(game);
		shadowOf(Looper.getMainLooper()).idle();
		// Showing an ADX reward starts RewardVideoLauncher. The test builds that activity from the
		// started intent, ends the video by hand and destroys it, which yields complete, reward
		// and close.
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<RewardVideoLauncher> player = Robolectric.buildActivity(RewardVideoLauncher.class, intent).setup();
		// Passing null runs the player's completion handler without a real media player.
		player.get().onCompletion(null);
		player.destroy();
		assertEquals(List.of("show", "complete", "reward true", "close"), events);
		// closing refills the slot's cache
		UnionTesting.await(() -> !WaterfallAdManager.rewardVideoAdCache.get(1001L).isEmpty());
	}

	@Test
	public void fullScreenVideoLoadsFromTtAndShows() {
		AtomicReference<UnionFullScreenVideoAd> loaded = new AtomicReference<>();
		manager.loadFullScreenVideoAd(UnionTesting.slot(1007), new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(UnionFullScreenVideoAd ad) {
				loaded.set(ad);
			}
		});
		UnionTesting.await(() -> loaded.get() != null || !events.isEmpty());
		// Unlike the ADX reward, all four callbacks have fired once the main looper is idle, with
		// no player activity driven by the test.
		assertEquals("tt", loaded.get().source());
		loaded.get().setUnionFullScreenAdInteractionListener(new Interactions());
		loaded.get().showFullScreenVideoAd(game);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("show", "complete", "reward true", "close"), events);
	}

	@Test
	public void splashLoadsFromAdxAndRendersIntoTheContainer() {
		AtomicReference<UnionSplashAd> loaded = new AtomicReference<>();
		manager.loadSplashAd(UnionTesting.slot(1002), new UnionSplashAd.UnionSplashAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(UnionSplashAd ad) {
				loaded.set(ad);
			}

			public boolean isSupportZoomOut() {
				return false;
			}
		}, 3000);
		UnionTesting.await(() -> loaded.get() != null || !events.isEmpty());
		assertEquals("adx", loaded.get().source());
		FrameLayout container = new FrameLayout(game);
		game.setContentView(container);
		// render reports true and adds exactly one child view to the container.
		assertEquals(true, loaded.get().render(container));
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void interstitialLoadsFromTtAndRenders() {
		AtomicReference<List<UnionInteractionAd>> loaded = new AtomicReference<>();
		manager.loadInteractionExpressAdAsync(UnionTesting.slot(1005), new UnionInteractionAd.UnionInteractionAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(List<UnionInteractionAd> ads) {
				loaded.set(ads);
			}
		});
		UnionTesting.await(() -> loaded.get() != null || !events.isEmpty());
		UnionInteractionAd ad = loaded.get().get(0);
		ad.setInteractionListener(new Interactions());
		ad.render();
		shadowOf(Looper.getMainLooper()).idle();
		// The TT interstitial reports rendered before show, then close.
		assertEquals(List.of("rendered", "show", "close"), events);
	}

	@Test
	public void bannerLoadsAsyncThenSyncFromTheRefilledCache() {
		AtomicReference<List<UnionBannerAd>> loaded = new AtomicReference<>();
		manager.fetchBannerAd(UnionTesting.slot(1006), new UnionBannerAd.UnionBannerAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(List<UnionBannerAd> ads) {
				loaded.set(ads);
			}
		});
		UnionTesting.await(() -> loaded.get() != null || !events.isEmpty());
		assertEquals("tt", loaded.get().get(0).source());
		// The async fetch took the ad, so a sync load right after it finds nothing; the wait that
		// follows is for the refill.
		assertEquals(null, manager.loadBannerAd(UnionTesting.slot(1006)));
		UnionTesting.await(() -> WaterfallAdManager.bannerAdCache.get(1006L) != null && !WaterfallAdManager.bannerAdCache.get(1006L).isEmpty());
		assertEquals("tt", manager.loadBannerAd(UnionTesting.slot(1006)).source());
	}

	@Test
	public void bannerFromACacheOfTwoGivesOneAdAndKeepsTheOther() {
		manager.preloadBannerWf(UnionTesting.slot(1006));
		manager.preloadBannerWf(UnionTesting.slot(1006));
		// Two preloads of the same slot put two ads in the cache.
		UnionTesting.await(() -> WaterfallAdManager.bannerAdCache.get(1006L).size() == 2);
		List<Integer> given = new ArrayList<>();
		manager.fetchBannerAd(UnionTesting.slot(1006), new UnionBannerAd.UnionBannerAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(List<UnionBannerAd> ads) {
				given.add(ads.size());
			}
		});
		// Checked without a wait: with ads cached, onLoad runs before fetchBannerAd returns, and
		// it hands over one ad, not both.
		assertEquals(List.of(1), given);
		assertEquals(1, WaterfallAdManager.bannerAdCache.get(1006L).size());
	}

	@Test
	public void feedLoadsAsyncIsShownAndClickedThenSyncFromTheRefilledCache() {
		AtomicReference<List<UnionFeedAd>> loaded = new AtomicReference<>();
		manager.loadFeedAdAsync(UnionTesting.slot(1003), new UnionFeedAd.UnionFeedAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(List<UnionFeedAd> ads) {
				loaded.set(ads);
			}
		});
		UnionTesting.await(() -> loaded.get() != null || !events.isEmpty());
		UnionFeedAd ad = loaded.get().get(0);
		assertEquals("adx", ad.source());
		// a self-render ad: no view of its own, the game draws its material in its views and registers them
		assertEquals(null, ad.getFeedView());
		// The title only has to start with the slot's text; the subtitle and image must match
		// exactly.
		assertTrue(ad.getAdInfo().getTitle().startsWith("ADX feed 1003"));
		assertEquals("ADX ad for slot 1003", ad.getAdInfo().getSubtitle());
		assertEquals(BackendServer.baseUrl() + "/adx/media/image.png?w=640&h=320", ad.getAdInfo().getImage());
		TextView title = new TextView(game);
		title.setText(ad.getAdInfo().getTitle());
		FrameLayout container = new FrameLayout(game);
		container.addView(title);
		game.setContentView(container);
		ad.setInteractionListener(new Interactions());
		// A self-render ad gets its clicks through the views it is registered with.
		ad.registerInteraction(container, title);
		// By the time the click has run, show has been recorded, then click.
		title.performClick();
		assertEquals(List.of("show", "click"), events);
		String uuid = ad.getAdInfo().getUuid();
		// ADX impression and click reports are sent in the background, so the test waits until
		// both event names appear for this ad's uuid.
		UnionTesting.await(() -> BackendServer.requests().stream().filter(r -> r.path.equals("/adx/report") && uuid.equals(r.query.get("uuid")))
				.map(r -> r.query.get("event")).collect(Collectors.toSet()).containsAll(List.of("ad_impress", "ad_click")));
		// As with the banner, the sync load returns null until the cache is refilled.
		assertEquals(null, manager.loadFeedAd(UnionTesting.slot(1003)));
		UnionTesting.await(() -> WaterfallAdManager.feedAdCache.get(1003L) != null && !WaterfallAdManager.feedAdCache.get(1003L).isEmpty());
		assertEquals("adx", manager.loadFeedAd(UnionTesting.slot(1003)).source());
	}

	@Test
	public void feedFallsToTheNextSourceAndErrorsWhenAllFail() {
		AtomicReference<List<UnionFeedAd>> loaded = new AtomicReference<>();
		UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
			public void onError(int code, String msg) {
				events.add("error");
			}

			public void onLoad(List<UnionFeedAd> ads) {
				loaded.set(ads);
			}
		};
		manager.loadFeedAdAsync(UnionTesting.slot(1008), listener);
		// Slot 1008's first source fails, and the load falls through to TT.
		UnionTesting.await(() -> loaded.get() != null);
		assertEquals("tt", loaded.get().get(0).source());
		manager.loadFeedAdAsync(UnionTesting.slot(1009), listener);
		UnionTesting.await(() -> !events.isEmpty());
		// Slot 1009 fails on every source, and its listener gets a single onError.
		assertEquals(List.of("error"), events);
	}

	@Test
	public void drawVideoLoadsFromAdxAndGivesItsView() {
		AtomicReference<List<UnionDrawVideoAd>> loaded = new AtomicReference<>();
		manager.loadDrawVideoAd(UnionTesting.slot(1004), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(List<UnionDrawVideoAd> ads) {
				loaded.set(ads);
			}
		});
		UnionTesting.await(() -> loaded.get() != null || !events.isEmpty());
		UnionDrawVideoAd ad = loaded.get().get(0);
		assertEquals("adx", ad.source());
		ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
			public void onAdClick(View view, int type) {
				events.add("click");
			}

			public void onAdShow(View view, int type) {
				events.add("show");
			}

			public void onRenderFail(View view, String msg, int code) {
				events.add("render fail");
			}

			public void onRenderSuccess(View view, float width, float height) {
				events.add("rendered");
			}
		});
		// Only rendered is recorded: loading and setting the listener fire no show or click.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("rendered"), events);
		assertNotNull(ad.getDrawView());
	}

	@Test
	public void ttDrawVideoReleasedWhileItsDetailCardShowsDoesNotCrash() {
		UnionAdSlot slot = UnionTesting.slot(1004);
		// Loaded straight through TtLoader with slot type 1 and a TT unit id, so the manager's
		// choice of source is not involved.
		slot.setSlotType(1);
		slot.setUnitId("tt_1004");
		AtomicReference<List<UnionDrawVideoAd>> loaded = new AtomicReference<>();
		TtLoader.loadDrawVideoAd(slot, null, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(List<UnionDrawVideoAd> ads) {
				loaded.set(ads);
			}
		}, "", false);
		UnionTesting.await(() -> loaded.get() != null || !events.isEmpty());
		UnionDrawVideoAd ad = loaded.get().get(0);
		ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
			public void onAdClick(View view, int type) {
			}

			public void onAdShow(View view, int type) {
			}

			public void onRenderFail(View view, String msg, int code) {
				events.add("render fail");
			}

			public void onRenderSuccess(View view, float width, float height) {
				events.add("rendered");
			}
		});
		// render starts the work that release then cuts short.
		ad.render();
		// the player leaves the feed while the detail card is still coming in
		ad.release();
		// Six seconds of looper time lets the late detail-card work run after release. The test
		// passes only if that throws nothing and no render fail is recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(List.of("rendered"), events);
	}

	@Test
	public void preloadFillsTheQueuesAndTheBiddingCountdownStopsAtItsCap() {
		// Waits for the preloads of slots 1001, 1012 and 1013 to fill the caches named below.
		UnionTesting.await(() -> filled(WaterfallAdManager.rewardVideoAdCache, 1001) && filled(WaterfallAdManager.biddingRewardVideoAdCache, 1001)
				&& filled(WaterfallAdManager.biddingRewardVideoAds, 1001) && filled(WaterfallAdManager.highRewardVideoCache, 1012)
				&& filled(WaterfallAdManager.rewardVideoAdCache, 1013));
		// Rounds already posted by earlier preloads run out first, so only this preload's rounds are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		BiddingTimer.getInstance().pauseCountDown();
		int before = biddingRounds();
		manager.preLoadWfVideoAd(0, null, false);
		// Twenty one-second idles give the countdown time for many rounds; the assert expects it
		// to have stopped after 3.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// Exactly three new bidding rounds, however long the looper ran.
		assertEquals(3, biddingRounds() - before);
	}

	/**
	 * Null and empty both count as not filled.
	 */
	private static boolean filled(Map<Long, ? extends List<?>> cache, long slotId) {
		return cache.get(slotId) != null && !cache.get(slotId).isEmpty();
	}

	private static int biddingRounds() {
		// Counts log lines under the bidding tag that begin with the message logged for each
		// third-party bidding request.
		return (int) ShadowLog.getLogsForTag("UAD_BIDDING_NEW_LOG").stream().filter(log -> log.msg.startsWith("发起第三方new bidding竞价请求")).count();
	}

	/** Records the show-time callbacks of a reward or full-screen video, an interstitial or a feed ad. */
	private class Interactions implements UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener, UnionInteractionAd.InteractionListener,
			UnionFeedAd.InteractionListener {
		public void onAdShow() {
			events.add("show");
		}

		public void onAdShow(View view) {
			events.add("show");
		}

		public void onAdClick(View view) {
			events.add("click");
		}

		public void onRenderFail(View view, String msg, int code) {
			events.add("render fail");
		}

		public void onRenderSuccess(View view, float width, float height) {
			events.add("rendered");
		}

		/**
		 * The video bar click is recorded as a plain click, the same as onAdClick.
		 */
		public void onAdVideoBarClick() {
			events.add("click");
		}

		public void onAdClose() {
			events.add("close");
		}

		public void onVideoComplete() {
			events.add("complete");
		}

		public void onVideoError() {
			events.add("video error");
		}

		public void onSkippedVideo() {
			events.add("skip");
		}

		public void onRewardVerify(boolean verify, int amount, String name) {
			// Only the verify flag is kept, so these strings read reward true without the amount.
			events.add("reward " + verify);
		}
	}
}
