/*
 * Drives a reward-video ad through PddRewardVideoHelper from start to finish. It points the ad SDK
 * at a local BackendServer through the debug_server preference, initialises it, and waits for a
 * usable key. It then loads an ad for unit "bid-pdd", shows it, and sets up and destroys the
 * RewardVideoAdActivity that the show launches. Callbacks may arrive off the test thread, so
 * events is a CopyOnWriteArrayList.
 */
package com.lannevel.union.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import backend.BackendServer;

import com.lannevel.adx.sdk.AdxTesting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdActivity;
import com.valdanor.rewardvideo.AdManager;
import com.valdanor.ulink.EncryptUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PddRewardVideoHelperTest {
	private final List<String> events = new CopyOnWriteArrayList<>();

	@Test
	public void pddRewardVideoLoadsAndShows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The address must be stored before initSdk runs; commit writes it synchronously, so it is
		// already there when the SDK starts.
		app.getSharedPreferences("pap_trans_sdk", 0).edit().putString("debug_server", BackendServer.start()).commit();
		// The string is the same id and key that the next line passes separately, joined by '&'.
		PddRewardVideoHelper.initSdk(app, "pdd0000001&pddkey", true);
		AdManager.getInstance().init(app, "pdd0000001", "pddkey", true); // runs in this test's app, if an earlier test started it
		// Loading waits until EncryptUtils reports a key that is not expired.
		AdxTesting.await(() -> !EncryptUtils.getInstance().isKeyExpired());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity registered here is the same one passed to showRewardVideoAd below.
		UnionActivityUtils.getInstance().init(app, activity);
		UnionRewardVideoAd[] loaded = new UnionRewardVideoAd[1];
		UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(7).build();
		// The title expected in the final assertion, "Ad bid-pdd-1", contains this unit id.
		slot.setUnitId("bid-pdd");
		PddRewardVideoHelper.loadRewardVideo(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
			public void onError(int code, String msg) {
				events.add("error " + msg);
			}

			public void onLoad(UnionRewardVideoAd ad) {
				events.add("load " + ad.source() + " " + ad.getAdInfo().getTitle());
				// A one-element array lets the anonymous listener hand the ad back to the test,
				// since it cannot assign a local variable.
				loaded[0] = ad;
			}
		}, null, "", false);
		AdxTesting.await(() -> !events.isEmpty());
		loaded[0].setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
			public void onAdShow() {
				events.add("show");
			}

			public void onAdVideoBarClick() {
			}

			public void onAdClose() {
				events.add("close");
			}

			public void onVideoComplete() {
			}

			public void onVideoError() {
			}

			public void onSkippedVideo() {
				events.add("skip");
			}

			public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
			}
		});
		loaded[0].showRewardVideoAd(activity);
		Intent[] started = new Intent[1];
		// Showing starts an activity through an intent; the loop polls the shadow application for
		// the next started activity and keeps it in started.
		AdxTesting.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		// Setting up and destroying the activity from that intent is expected to fire onAdShow and
		// then onAdClose. The assertion also fixes that onSkippedVideo never fires.
		Robolectric.buildActivity(RewardVideoAdActivity.class, started[0]).setup().destroy();
		assertEquals(List.of("load pdd Ad bid-pdd-1", "show", "close"), events);
	}
}
