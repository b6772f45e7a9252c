/*
 * Runs each non-ADX ad network through UnionAdManager. setUp waits until the networks are
 * initialised, then each test loads a slot whose config names a network. Many assertions compare a
 * string the Recorder builds from the ad's source, a colon and the show-time callbacks in the
 * order they fired. Other tests cover handing over to the next source or a backup when a load
 * fails, bidding win and loss notices, install reporting after a click, and forwarding of show and
 * click events to UROIStatsSdk. The load helpers share the manager and the game activity kept in
 * the fields.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import backend.BackendServer;

import com.bytedance.uroi.sdk.stats.UROIStatsSdk;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.adapter.AdShowHelper;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.receiver.InstalledReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each of the other ad networks, configured as a slot's source, loads and shows its ad types through the facade. */
@RunWith(RobolectricTestRunner.class)
public class OtherNetworksTest {
	private UnionAdManager manager;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		// UnionTesting.init returns the activity that shows the ads; the manager comes from the
		// tool that init set up.
		game = UnionTesting.init();
		manager = AdUnionTool.getAdTool().getAdManager();
		// the start initialises the networks once the config is back (Baidu on a worker thread)
		UnionTesting.await(() -> AdShowHelper.initialized && com.baidu.mobads.sdk.api.StandInAd.initialised);
	}

	@Test
	public void gdt() {
		// Reading the string: slot 2100's GDT reward ad fired onAdShow, onRewardVerify(true, 0),
		// onVideoComplete and onAdClose, in that order.
		assertEquals("gdt: show reward true 0 complete close", reward(2100));
		assertEquals("gdt: show complete reward false 0 close", fullScreen(2101));
		assertEquals("gdt: show skip", splash(2102));
		// The interstitial may or may not report onRenderSuccess before its show, so the regex
		// accepts both.
		assertEquals(true, interstitial(2103).matches("gdt: (rendered )?show close"));
		// The banner, feed and draw helpers return only the source, with no callbacks.
		assertEquals("gdt gdt gdt", banner(2104) + " " + feed(2105) + " " + draw(2106));
	}

	@Test
	public void kuaishou() {
		assertEquals("ks: show reward true 0 complete close", reward(2200));
		assertEquals("ks: show complete reward true 0 close", fullScreen(2201));
		// Splash ads end with time over here, where GDT's ended with skip.
		assertEquals("ks: show time over", splash(2202));
		assertEquals("ks: show close", interstitial(2203));
		// shownFeed clicks the feed view, so click follows show.
		assertEquals("ks: show click", shownFeed(2204));
		assertEquals("ks", draw(2205));
	}

	@Test
	public void baidu() {
		assertEquals("ssp: show reward true 0 complete close", reward(2300));
		// The Baidu full-screen string has no reward callback, unlike its reward slot 2300.
		assertEquals("ssp: show complete close", fullScreen(2301));
		assertEquals("ssp: show time over", splash(2302));
		assertEquals("ssp: show close", interstitial(2303));
		assertEquals("ssp: show click", shownFeed(2304));
	}

	@Test
	public void vivo() {
		// The vivo reward reports an amount of 3000 where GDT reports 0.
		assertEquals("vv: show reward true 3000 complete close", reward(2400));
		assertEquals("vv: show complete reward false 0 close", fullScreen(2401));
		assertEquals("vv: show time over", splash(2402));
	}

	@Test
	public void oppoHuaweiMintegral() {
		assertEquals("op: show reward true 3000 complete close", reward(2500));
		assertEquals("hw: show reward true 0 complete close", reward(2600));
		assertEquals("mtg: show reward true 0 complete close", reward(2700));
	}

	@Test
	public void sigmobAndTgsdk() {
		// shown comes from the onShow(slotId, …) callbacks, which Sigmob fires besides onAdShow;
		// its strings end without close.
		assertEquals("smb: shown show reward true 0 complete", reward(2800));
		assertEquals("smb: shown show complete", fullScreen(2801));
		// two slots of each kind loaded before either shows: each ad's show reaches its own listener
		Recorder[] loaded = {new Recorder(), new Recorder(), new Recorder(), new Recorder()};
		manager.loadRewardVideoAd(UnionTesting.slot(2800), loaded[0]);
		manager.loadFullScreenVideoAd(UnionTesting.slot(2801), loaded[1]);
		manager.loadRewardVideoAd(UnionTesting.slot(2802), loaded[2]);
		manager.loadFullScreenVideoAd(UnionTesting.slot(2803), loaded[3]);
		// Waits until all four recorders hold an ad, so every load has finished before the first
		// show.
		UnionTesting.await(() -> Arrays.stream(loaded).allMatch(r -> r.ad != null));
		assertEquals("smb: shown show reward true 0 complete", loaded[0].show());
		// Slots 2802 and 2803 stay loaded and unshown; the two shows above still report only to
		// their own recorders.
		assertEquals("smb: shown show complete", loaded[1].show());
		assertEquals("ymb: ", reward(2900));
		assertEquals("ymb: ", fullScreen(2901));
		// The ymb ads fire no callbacks; TGSDK.shown records the slot ids as strings, in show
		// order.
		assertEquals(List.of("2900", "2901"), com.soulgame.sgsdk.tgsdklib.TGSDK.shown);
	}

	@Test
	public void preloadGoesOnFromAFailedLayerToItsPddLayer() {
		// slot 2991: a reward waterfall whose ADX layer gets no bid, then PDD
		manager.preLoadWfVideoAd(0, List.of(2991L), false);
		UnionTesting.await(() -> WaterfallAdManager.rewardVideoAdCache.get(2991L) != null && !WaterfallAdManager.rewardVideoAdCache.get(2991L).isEmpty());
		// The first cached ad comes from PDD, not from the ADX layer that got no bid.
		assertEquals("pdd", WaterfallAdManager.rewardVideoAdCache.get(2991L).get(0).source());
	}

	@Test
	public void rewardLoadWhoseSourceFailsGoesOnToThatSourcesBackup() {
		// slot 2991 asked directly: ADX gets no bid, and the config's backup list for adx names PDD
		Recorder recorder = new Recorder();
		manager.loadRewardVideoAd(UnionTesting.slot(2991), recorder);
		UnionTesting.await(() -> recorder.ad != null || recorder.error != null);
		// An error string would also be compared with pdd, so any error fails the test.
		assertEquals("pdd", recorder.error != null ? recorder.error : ((UnionRewardVideoAd) recorder.ad).source());
	}

	@Test
	public void failedNetworkHandsOverToTheNextSource() {
		// slot 2990: its Kuaishou layer has no unit id
		assertEquals("tt", feed(2990));
		// slot 2992: ADX has no splash for it
		assertEquals("tt: show", splash(2992));
	}

	@Test
	public void biddingWinAndLossNoticesReachBothNetworks() {
		manager.preLoadWfVideoAd(0, List.of(2950L), false);
		// Slot 2950 needs both a waterfall ad and a bidding ad cached before the load can compare
		// them.
		UnionTesting.await(() -> filled(WaterfallAdManager.rewardVideoAdCache) && filled(WaterfallAdManager.biddingRewardVideoAdCache));
		RewardVideoAdWrapper waterfall = (RewardVideoAdWrapper) WaterfallAdManager.rewardVideoAdCache.get(2950L).get(0);
		Recorder recorder = new Recorder();
		manager.loadUnionVideoAd(UnionTesting.slot(2950), recorder, recorder);
		UnionTesting.await(() -> recorder.ad != null);
		// the OPPO bid (26.00) beats the GDT waterfall ad (20): OPPO hears the win at the loser's price, GDT the loss at the winner's
		RewardVideoAdWrapper won = (RewardVideoAdWrapper) recorder.ad;
		// In these strings, GDT's 20 appears as 2000 and OPPO's 26.00 as 2600.0.
		assertEquals("op win 2000", won.source() + " " + won.getOppoAd().bidding);
		assertEquals("loss 2600.0", waterfall.getGdtAd().bidding);
	}

	@Test
	public void installOfTheAdvertisedAppAfterAClickIsReportedOnce() throws Exception {
		String uuid = showAndClickKsReward().getAdInfo().getUuid();
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + KsRewardVideoAd.APP));
		// the system hands the broadcast to the receiver the manifest declares, here twice
		assertEquals(1, shadowOf(game.getApplication()).getReceiversForIntent(added).size());
		// The test calls onReceive directly on new receiver instances, so a second broadcast for
		// the same uuid must not produce a second report.
		new InstalledReceiver().onReceive(game, added);
		new InstalledReceiver().onReceive(game, added);
		// reports go out on the ADX sender's threads
		for (int i = 0; i < 200 && installedReports(uuid) == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
		assertEquals(1, installedReports(uuid));
	}

	@Test
	public void rewardShowAndClickGoToUroi() {
		// events is static, so entries from earlier tests are cleared first.
		UROIStatsSdk.events.clear();
		showAndClickKsReward();
		// Each entry pairs the event with slot 2200 and the same other values; show comes before
		// click.
		assertEquals("[ad_show quick_worker 2200 0.02, ad_click quick_worker 2200 0.02]", UROIStatsSdk.events.toString());
	}

	private RewardVideoAdWrapper showAndClickKsReward() {
		Recorder recorder = new Recorder();
		manager.loadRewardVideoAd(UnionTesting.slot(2200), recorder);
		// show waits for the load and returns after the show callbacks; the click then goes
		// straight to the Kuaishou ad inside the wrapper.
		recorder.show();
		((RewardVideoAdWrapper) recorder.ad).getKsAd().click();
		return (RewardVideoAdWrapper) recorder.ad;
	}

	private static long installedReports(String uuid) {
		return BackendServer.requests().stream().filter(r -> r.path.equals("/adx/report") && "ad_installed".equals(r.query.get("event"))
				&& uuid.equals(r.query.get("uuid"))).count();
	}

	private static boolean filled(Map<Long, ? extends List<?>> cache) {
		// Looks only at slot 2950, the slot the bidding test preloads.
		return cache.get(2950L) != null && !cache.get(2950L).isEmpty();
	}

	private String reward(long slotId) {
		Recorder recorder = new Recorder();
		// reward, fullScreen, splash and interstitial all leave waiting and showing to
		// Recorder.show.
		manager.loadRewardVideoAd(UnionTesting.slot(slotId), recorder);
		return recorder.show();
	}

	private String fullScreen(long slotId) {
		Recorder recorder = new Recorder();
		manager.loadFullScreenVideoAd(UnionTesting.slot(slotId), recorder);
		return recorder.show();
	}

	private String splash(long slotId) {
		Recorder recorder = new Recorder();
		manager.loadSplashAd(UnionTesting.slot(slotId), recorder, 3000);
		return recorder.show();
	}

	private String interstitial(long slotId) {
		Recorder recorder = new Recorder();
		manager.loadInteractionExpressAdAsync(UnionTesting.slot(slotId), recorder);
		return recorder.show();
	}

	private String banner(long slotId) {
		AtomicReference<String> source = new AtomicReference<>();
		manager.fetchBannerAd(UnionTesting.slot(slotId), new UnionBannerAd.UnionBannerAdListener() {
			public void onError(int code, String msg) {
				source.set("error " + msg);
			}

			public void onLoad(List<UnionBannerAd> ads) {
				source.set(ads.get(0).source());
			}
		});
		// Errors here come back as "error" plus the message, without the code that the Recorder
		// adds.
		UnionTesting.await(() -> source.get() != null);
		return source.get();
	}

	private String feed(long slotId) {
		AtomicReference<String> source = new AtomicReference<>();
		manager.loadFeedAdAsync(UnionTesting.slot(slotId), new UnionFeedAd.UnionFeedAdListener() {
			public void onError(int code, String msg) {
				source.set("error " + msg);
			}

			public void onLoad(List<UnionFeedAd> ads) {
				source.set(ads.get(0).source());
			}
		});
		UnionTesting.await(() -> source.get() != null);
		return source.get();
	}

	/** Loads a feed ad and hands it to a recorder, which shows and clicks it. */
	private String shownFeed(long slotId) {
		Recorder recorder = new Recorder();
		manager.loadFeedAdAsync(UnionTesting.slot(slotId), new UnionFeedAd.UnionFeedAdListener() {
			public void onError(int code, String msg) {
				recorder.onError(code, msg);
			}

			public void onLoad(List<UnionFeedAd> ads) {
				// Only the first ad of the list is kept; show then draws and clicks it.
				recorder.ad = ads.get(0);
			}
		});
		return recorder.show();
	}

	private String draw(long slotId) {
		AtomicReference<String> source = new AtomicReference<>();
		manager.loadDrawVideoAd(UnionTesting.slot(slotId), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
			public void onError(int code, String msg) {
				source.set("error " + msg);
			}

			public void onLoad(List<UnionDrawVideoAd> ads) {
				source.set(ads.get(0).source());
			}
		});
		UnionTesting.await(() -> source.get() != null);
		return source.get();
	}

	/** Takes one loaded ad of any kind, shows it and records the show-time callbacks. */
	private class Recorder implements UnionRewardVideoAd.UnionRewardVideoAdListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener,
			UnionSplashAd.UnionSplashAdListener, UnionInteractionAd.UnionInteractionAdListener, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener,
			UnionSplashAd.InteractionListener, UnionInteractionAd.InteractionListener, UnionFeedAd.InteractionListener {
		/**
		 * Callback names in firing order; show joins them after the source.
		 */
		private final List<String> events = new ArrayList<>();
		/**
		 * Holds whichever ad kind loaded; show picks the branch by its runtime type.
		 */
		private Object ad;
		private String error;

		/**
		 * Blocks until a load or an error arrives. An error is returned as it is, so the caller's
		 * comparison with the expected string fails.
		 */
		String show() {
			UnionTesting.await(() -> ad != null || error != null);
			if (error != null) {
				return error;
			}
			String source;
			if (ad instanceof UnionRewardVideoAd) {
				((UnionRewardVideoAd) ad).setUnionRewardAdInteractionListener(this);
				((UnionRewardVideoAd) ad).showRewardVideoAd(game);
				source = ((UnionRewardVideoAd) ad).source();
			} else if (ad instanceof UnionFullScreenVideoAd) {
				((UnionFullScreenVideoAd) ad).setUnionFullScreenAdInteractionListener(this);
				((UnionFullScreenVideoAd) ad).showFullScreenVideoAd(game);
				source = ((UnionFullScreenVideoAd) ad).source();
			} else if (ad instanceof UnionSplashAd) {
				// The splash needs a container in the activity's content to render into.
				FrameLayout container = new FrameLayout(game);
				game.setContentView(container);
				((UnionSplashAd) ad).setInteractionListener(this);
				((UnionSplashAd) ad).render(container);
				source = ((UnionSplashAd) ad).source();
			} else if (ad instanceof UnionFeedAd) {
				// a template ad gives its view; a self-render ad takes the view the game draws its material in
				FrameLayout container = new FrameLayout(game);
				game.setContentView(container);
				((UnionFeedAd) ad).setInteractionListener(this);
				View view = ((UnionFeedAd) ad).getFeedView();
				if (view != null) {
					container.addView(view);
				} else {
					view = new TextView(game);
					container.addView(view);
					((UnionFeedAd) ad).registerInteraction(container, view);
				}
				// The click on either view is what produces the click callback in the feed
				// strings.
				view.performClick();
				source = ((UnionFeedAd) ad).source();
			} else {
				((UnionInteractionAd) ad).setInteractionListener(this);
				((UnionInteractionAd) ad).render();
				// Anything not matched above is handled as an interstitial.
				source = ((UnionInteractionAd) ad).source();
			}
			// Runs the callbacks still posted to the main looper before the events are joined.
			shadowOf(Looper.getMainLooper()).idle();
			return source + ": " + String.join(" ", events);
		}

		public void onError(int code, String msg) {
			// Errors read as "error", the code and the message.
			error = "error " + code + " " + msg;
		}

		public void onLoad(UnionRewardVideoAd ad) {
			this.ad = ad;
		}

		public void onShow(long slotId, int count) {
			// Sigmob's onShow overloads record shown, which is kept apart from onAdShow's show.
			events.add("shown");
		}

		public void onShow(long slotId, String cacheId) {
			events.add("shown");
		}

		public void onLoad(UnionFullScreenVideoAd ad) {
			this.ad = ad;
		}

		public void onLoad(UnionSplashAd ad) {
			this.ad = ad;
		}

		public void onLoad(List<UnionInteractionAd> ads) {
			ad = ads.get(0);
		}

		public boolean isSupportZoomOut() {
			return false;
		}

		public void onAdShow() {
			events.add("show");
		}

		public void onAdShow(View view) {
			events.add("show");
		}

		public void onAdVideoBarClick() {
			events.add("click");
		}

		public void onAdClick(View view) {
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

		public void onAdSkip() {
			events.add("skip");
		}

		public void onAdTimeOver() {
			events.add("time over");
		}

		public void onRewardVerify(boolean verify, int amount, String name) {
			// Records the verify flag and the amount, for example reward true 3000 for vivo.
			events.add("reward " + verify + " " + amount);
		}

		public void onRenderFail(View view, String msg, int code) {
			events.add("render fail");
		}

		public void onRenderSuccess(View view, float width, float height) {
			events.add("rendered");
		}
	}
}
