/*
 * Checks the ADX manager's config getters twice: first with an unreachable base URL, where the
 * asset config answers, then against BackendServer. It then checks that user info reaches
 * preferences and ad requests, that complaint opens the complaint page, and that a local config
 * file is honoured only in debug.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import backend.BackendServer;

import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiquidAdManagerTest {

	@Test
	public void configFromAssetThenServerUserInfoAndComplaint() throws Exception {
		// No server reachable: the getters read assets/ad_config.json.
		LiquidAdManager manager = AdxTesting.init("http://127.0.0.1:1", false, RuntimeEnvironment.getApplication());
		assertEquals("adx", manager.chooseAdSource(1003));
		assertNull(manager.getWfSoList(1005));

		// Against BackendServer the same getters return the server's values; for example, slot
		// 1005's waterfall now starts with tt where the asset gave null.
		manager = AdxTesting.init();
		assertEquals("tt", manager.getWfSoList(1005).get(0).getId());
		assertEquals("tt_1001", manager.getAdUnitId(1001, "tt", "rw"));
		assertEquals(3500, manager.getSlotTimeout(1002));
		assertEquals("__sdk__pdd", manager.getBackupSdkList("adx").get(0));

		manager.setUserInfo(RuntimeEnvironment.getApplication(), "{\"uid\":\"u-7\"}", "game");
		assertEquals("{\"uid\":\"u-7\"}", RuntimeEnvironment.getApplication().getSharedPreferences("liquid_ad", Context.MODE_PRIVATE)
				.getString("liquid_ad_user", null));
		AtomicReference<Object> answer = new AtomicReference<>();
		manager.loadFeedAd(AdxTesting.slot(1003), new LiquidFeedAd.FeedAdListener() {
			public void onError(int code, String message) {
				answer.set(message);
			}

			public void onLoad(java.util.List<LiquidFeedAd> ads) {
				answer.set(ads);
			}
		});
		AdxTesting.await(() -> answer.get() != null);
		// This runs after either onLoad or onError, since only the request body matters here.
		assertTrue(BackendServer.requests().stream().anyMatch(r -> r.path.equals("/adx/ad") && r.bodyText().contains("u-7")));

		manager.complaint();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith(BackendServer.baseUrl() + "/adx/complain?"));
		// did-1 is the device id that AdxTesting.init passes to the builder.
		assertTrue(page.getStringExtra("url").endsWith("did=did-1"));
	}

	@Test
	public void localConfigOnlyInDebug() throws Exception {
		File file = File.createTempFile("ad_config", ".json");
		Files.writeString(file.toPath(), "{\"data\":{\"as\":{\"wf\":[{\"sid\":42,\"en\":true,\"fc\":3}]}}}");
		LiquidAdManager manager = AdxTesting.init();
		manager.setLocalConfig(file.getPath());
		// Without debug, the file's fc of 3 is not applied and the count stays at 1.
		assertEquals(1, manager.getFetchCount(42));

		manager = AdxTesting.init(BackendServer.start(), true, RuntimeEnvironment.getApplication());
		manager.setLocalConfig(file.getPath());
		// The debug manager reads the file: fc 3 gives a fetch count of 3, and en true enables
		// slot 42.
		assertEquals(3, manager.getFetchCount(42));
		assertTrue(manager.isSlotEnable(42));
	}
}
