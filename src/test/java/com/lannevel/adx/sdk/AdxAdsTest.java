/*
 * Loads each ad type from LiquidAdManager against BackendServer and drives it as a user would.
 * Listener callbacks are recorded as strings in events so their order can be compared. Feed ads
 * report show and click and open a landing page, and splash ads count down and report one skip per
 * view. Draw videos render, play and tolerate completion after destroy, reward videos run through
 * their player activity, and a disabled slot answers an error.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.adx.sdk.ad.RewardVideoLauncher;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class AdxAdsTest {
	/**
	 * Callbacks append in firing order, and tests compare the whole list, so an extra or missing
	 * callback fails.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * drawVideoRendersAndPlays replaces this with a manager built around an Activity.
	 */
	private LiquidAdManager manager;

	@Before
	public void setUp() throws Exception {
		manager = AdxTesting.init();
	}

	@Test
	public void feedInteractionRegistersImpressionAndClick() {
		AtomicReference<List<LiquidFeedAd>> loaded = new AtomicReference<>();
		manager.loadFeedAd(AdxTesting.slot(1003), new LiquidFeedAd.FeedAdListener() {
			public void onError(int code, String message) {
				events.add("error " + message);
			}

			public void onLoad(List<LiquidFeedAd> ads) {
				loaded.set(ads);
			}
		});
		// Loads answer off the test thread, so await polls until onLoad has stored the list.
		AdxTesting.await(() -> loaded.get() != null);
		LiquidFeedAd ad = loaded.get().get(0);
		assertEquals("ADX feed 1003", ad.getTitle());
		View clickView = new View(RuntimeEnvironment.getApplication());
		ad.registerInteraction(new FrameLayout(RuntimeEnvironment.getApplication()), clickView, new LiquidFeedAd.InteractionListener() {
			public void onAdShow(LiquidFeedAd shown) {
				events.add("show");
			}

			public void onAdClick(View view, LiquidFeedAd clicked) {
				events.add("click");
			}
		});
		// One click after registration yields show and then click, in that order.
		clickView.performClick();
		assertEquals(List.of("show", "click"), events);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The landing URL ends in uuid=…; indexOf plus 5, the length of "uuid=", keeps only the id
		// that the tracking checks look up.
		String uuid = page.getStringExtra("url").substring(page.getStringExtra("url").indexOf("uuid=") + 5);
		// Impression and click tracking for this uuid reach the backend asynchronously, so both
		// are awaited.
		AdxTesting.await(() -> AdxTesting.tracked("impress", uuid) && AdxTesting.tracked("click", uuid));
	}

	@Test
	public void splashCountsDownAndSkips() {
		AtomicReference<LiquidSplashAd> loaded = new AtomicReference<>();
		manager.loadSplashAd(AdxTesting.slot(1002), new LiquidSplashAd.SplashAdListener() {
			public void onError(int code, String message) {
				events.add("error " + message);
			}

			public void onLoad(LiquidSplashAd ad) {
				loaded.set(ad);
			}
		}, 0);
		AdxTesting.await(() -> loaded.get() != null);
		loaded.get().setInteractionListener(new LiquidSplashAd.InteractionListener() {
			public void onAdShow(View view) {
				events.add("show");
			}

			public void onAdClick(View view) {
				events.add("click");
			}

			public void onAdSkip() {
				events.add("skip");
			}

			public void onAdTimeOver() {
				events.add("timeover");
			}
		});
		View view = loaded.get().getView();
		TextView jump = view.findViewById(R.id.splash_jump_button);
		// A new view starts its countdown label at 5.
		assertEquals("跳过 5", jump.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// 2.1 s of virtual time takes off two whole ticks, so the label goes from 5 to 3.
		assertEquals("跳过 3", jump.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// By 5.1 s in all, the countdown has run out; this yields one skip and no timeover
		// callback.
		assertEquals(List.of("show", "skip"), events);

		View second = loaded.get().getView();
		// Each getView call gives a new view that reports its own show; pressing its button skips
		// at once.
		second.findViewById(R.id.splash_jump_button).performClick();
		assertEquals(List.of("show", "skip", "show", "skip"), events);

		// A skip in the last second, after the countdown has ended, skips once.
		View third = loaded.get().getView();
		// 4.5 s plus 1 s passes the 5 s countdown after the press, yet the expected list grows
		// only by one show and one skip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		third.findViewById(R.id.splash_jump_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(List.of("show", "skip", "show", "skip", "show", "skip"), events);
	}

	@Test
	public void drawVideoRendersAndPlays() throws Exception {
		// The player keeps the screen on through its context's activity.
		manager = AdxTesting.init(BackendServer.start(), false, Robolectric.buildActivity(Activity.class).setup().get());
		AtomicReference<List<LiquidDrawVideoAd>> loaded = new AtomicReference<>();
		manager.loadDrawVideoAd(AdxTesting.slot(1004), new LiquidDrawVideoAd.DrawVideoAdListener() {
			public void onError(int code, String message) {
				events.add("error " + message);
			}

			public void onLoad(List<LiquidDrawVideoAd> ads) {
				loaded.set(ads);
			}
		});
		AdxTesting.await(() -> loaded.get() != null);
		LiquidDrawVideoAd ad = loaded.get().get(0);
		ad.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
			public void onAdClicked(View view, int type) {
				events.add("click");
			}

			public void onAdShow(View view, int type) {
			}

			public void onRenderFail(View view, String msg, int code) {
			}

			public void onRenderSuccess(View view, float width, float height) {
				events.add("rendered");
			}
		});
		ad.render();
		// getView is already non-null right after render, before any looper pass.
		assertNotNull(ad.getView());
		ad.startVideo();
		shadowOf(Looper.getMainLooper()).idle();
		// One looper pass after startVideo leaves the current player in STATE_PREPARING, with the
		// detail panel visible.
		assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);
		View detail = ad.getView().findViewById(R.id.draw_video_detail_panel);
		assertEquals(View.VISIBLE, detail.getVisibility());
		ad.getView().findViewById(R.id.draw_video_active).performClick();
		// The click on the active button comes after the render success, and no other callback is
		// recorded.
		assertEquals(List.of("rendered", "click"), events);

		// The player completing after the ad is destroyed ends the video without a crash.
		ad.destroy();
		Jzvd.CURRENT_JZVD.onCompletion();
		// onCompletion is called directly on the player still held in CURRENT_JZVD; it must still
		// reach STATE_AUTO_COMPLETE.
		assertEquals(Jzvd.STATE_AUTO_COMPLETE, Jzvd.CURRENT_JZVD.state);
	}

	@Test
	public void rewardVideoLaunchesAndRewards() {
		AtomicReference<LiquidRewardVideoAd> loaded = new AtomicReference<>();
		manager.loadRewardVideoAd(AdxTesting.slot(1001), new LiquidRewardVideoAd.RewardVideoAdListener() {
			public void onError(int code, String message) {
				events.add("error " + message);
			}

			public void onLoad(LiquidRewardVideoAd ad) {
				loaded.set(ad);
			}
		}, false);
		AdxTesting.await(() -> loaded.get() != null);
		loaded.get().setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
			public void onAdShow() {
				events.add("show");
			}

			public void onAdClick(int second) {
				events.add("click");
			}

			public void onVideoComplete() {
				events.add("complete");
			}

			public void onRewardVerify() {
				events.add("reward");
			}

			public void onAdClose() {
				events.add("close");
			}
		});
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		loaded.get().showRewardVideoAd(game, false);
		// The ad starts its player from the game activity, so the intent is taken from that
		// activity's shadow rather than the application's.
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<RewardVideoLauncher> player = Robolectric.buildActivity(RewardVideoLauncher.class, intent).setup();
		player.get().onCompletion(null);
		player.destroy();
		// Completing with a null player and then destroying the activity yields complete, reward
		// and close after show, in that order.
		assertEquals(List.of("show", "complete", "reward", "close"), events);
	}

	@Test
	public void disabledSlotAnswersError() {
		// Slot 9 is not enabled on the backend, so the load ends in onError instead of onLoad.
		manager.loadFeedAd(AdxTesting.slot(9), new LiquidFeedAd.FeedAdListener() {
			public void onError(int code, String message) {
				events.add(code + " " + message);
			}

			public void onLoad(List<LiquidFeedAd> ads) {
				events.add("load");
			}
		});
		AdxTesting.await(() -> !events.isEmpty());
		// The code and message are joined by a space; the absence of a load entry shows onLoad
		// never ran.
		assertEquals(List.of("60004 广告位未开启"), events);
	}
}
