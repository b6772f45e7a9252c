/*
 * Sends WeChat responses the way the OpenSDK does and runs whichever activity the manifest
 * resolves for them. answer() builds a sendresp message to this package and lets MMessageActV2
 * start an activity. It then resolves that intent to its entry alias and builds the alias's target
 * class with it. Tests then check the wx_login broadcast, the logs, the toast and that the screen
 * finishes.
 */
package com.huix.game.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answer reaches the app's entry (the manifest's alias of a shell copy) as the OpenSDK sends it. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/**
	 * The application context, used for sending, resolving and the local broadcasts.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Sent as the WeChat app answers: to the asking app's package, which names its own entry. */
	private ActivityController<? extends Activity> answer(BaseResp resp) throws Exception {
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = context.getPackageName();
		args.content = "weixin://sendresp";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.send(context, args);
		// The send only records an activity start under Robolectric, so the intent is taken from
		// the application's started-activity queue.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The resolved entry is an activity alias. Its targetActivity names the real class, since
		// buildActivity needs a class and an alias name is not one.
		ActivityInfo entry = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		// setup drives the entry through create, start and resume with the sent intent before any
		// assertion.
		return Robolectric.buildActivity(Class.forName(entry.targetActivity).asSubclass(Activity.class), intent).setup();
	}

	private List<Intent> heardLogins() {
		List<Intent> heard = new ArrayList<>();
		// Registered before any answer is sent and never removed; the returned list fills as
		// wx_login broadcasts arrive.
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				heard.add(intent);
			}
		}, new IntentFilter("wx_login"));
		return heard;
	}

	@Test
	public void loginAnswerBroadcastsTheCodeTracksAndCloses() throws Exception {
		List<Intent> logins = heardLogins();
		// Clearing earlier logs lets the tracker events be read by position starting at zero.
		ShadowLog.clear();
		// Set before the answer so the status event carries mWXFrom=box. The destroy below is
		// expected to reset it to an empty string.
		Constants.mWXFrom = "box";
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "code-1";
		ActivityController<? extends Activity> screen = answer(resp);

		// The code from the response comes back as the code extra of the wx_login broadcast.
		assertEquals(resp.code, logins.get(0).getStringExtra("code"));
		assertTrue(screen.get().isFinishing());
		assertTrue(ShadowLog.getLogsForTag("WXTest").stream().anyMatch(l -> l.msg.equals(">>>> code received")));
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(MultiProcessBoxTracker.TAG);
		assertEquals("wx_login_page", events.get(0).msg);
		// The tracker logs the page event first and then the status event, whose message holds the
		// source and errCode 0; the message is the failure text if this fails.
		assertTrue(events.get(1).msg, events.get(1).msg.startsWith("wx_login_status")
				&& events.get(1).msg.contains("mWXFrom=box") && events.get(1).msg.contains("errCode=0"));
		screen.destroy();
		assertEquals("", Constants.mWXFrom);
		// Still one broadcast after destroy, so closing the screen sends no second login.
		assertEquals(1, logins.size());
	}

	@Test
	public void shareAnswerShowsTheToastAndCloses() throws Exception {
		ActivityController<? extends Activity> screen = answer(new SendMessageToWX.Resp());
		// A share response shows this toast text and then finishes the screen.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void failedAnswerOnlyCloses() throws Exception {
		List<Intent> heard = heardLogins();
		SendAuth.Resp resp = new SendAuth.Resp();
		// Although a code is present, a cancel error leads to no broadcast and no toast; the
		// screen only finishes.
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		resp.code = "unused";
		ActivityController<? extends Activity> screen = answer(resp);
		assertTrue(screen.get().isFinishing());
		assertNull(ShadowToast.getLatestToast());
		assertTrue(heard.isEmpty());
	}
}
