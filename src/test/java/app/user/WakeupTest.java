/*
 * Checks that UserApi.handleIntent turns a launch intent into a wakeup notice for the game's
 * listener. It covers three intents: a QQ-style intent with platform and token extras, a WeChat
 * launch request sent through the OpenSDK channel, and an intent with neither. Each test launches
 * the game, registers a Recorder, and reads its wakeups after LoginTestSupport.await has pumped
 * the main looper.
 */
package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.user.LoginTestSupport.Recorder;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeupTest {
	/**
	 * JUnit builds a new instance for each test, so every test starts with an empty wakeups list.
	 */
	private final Recorder game = new Recorder();

	@Before
	public void setUp() throws Exception {
		LoginTestSupport.startGame();
		UserApi.getInstance().setUserListener(game);
	}

	@Test
	public void qqLaunchIntentWakesTheGame() throws Exception {
		Intent launch = new Intent().putExtra("platform", "qq_m").putExtra("openid", "qq-launch")
				.putExtra("atoken", "at").putExtra("ptoken", "pt");
		UserApi.getInstance().handleIntent(launch);
		// handleIntent answers off the test thread, so await idles the main looper until the first
		// wakeup is recorded, or fails after its retry limit.
		LoginTestSupport.await(() -> !game.wakeups.isEmpty());

		assertEquals(1, game.wakeups.get(0).platform);
		assertEquals("qq-launch", game.wakeups.get(0).open_id);
		assertEquals(3301, game.wakeups.get(0).flag);
		// Beyond the notice, the same intent also sets the start platform that UserApi reports.
		assertEquals(ePlatform.QQ, UserApi.getInstance().getStartPlatform());
	}

	@Test
	public void weChatLaunchIntentWakesTheGame() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LaunchFromWX.Req req = new LaunchFromWX.Req();
		req.openId = "wx-launch";
		MMessageActV2.Args args = new MMessageActV2.Args();
		// The request is addressed to this package's MainActivity, and MMessageActV2.send delivers
		// it as an activity start.
		args.targetPkgName = context.getPackageName();
		args.targetClassName = com.huix.game.MainActivity.class.getName();
		args.content = "weixin://sendreq?appid=wx0000000000000001";
		args.bundle = new Bundle();
		req.toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.send(context, args);
		// Robolectric only records the start, so the started intent is taken from the
		// application's queue and handed to handleIntent as the launch would arrive.
		UserApi.getInstance().handleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		LoginTestSupport.await(() -> !game.wakeups.isEmpty());

		assertEquals(2, game.wakeups.get(0).platform);
		assertEquals("wx-launch", game.wakeups.get(0).open_id);
	}

	@Test
	public void plainLaunchIsNoWakeup() throws Exception {
		UserApi.getInstance().handleIntent(new Intent().putExtra("level", 3));
		// A condition that is already true makes await idle the main looper exactly once, so any
		// notice posted by handleIntent has run before the check.
		LoginTestSupport.await(() -> true);

		assertTrue(game.wakeups.isEmpty());
	}
}
