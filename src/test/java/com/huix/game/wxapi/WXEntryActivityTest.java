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

/** Each copy gets WeChat's answer as the WeChat app sends it, through the OpenSDK's own channel. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private static final List<Class<? extends Activity>> COPIES = List.of(
			com.bratetia.fsxz.wxapi.WXEntryActivity.class, com.talvolor.ddp.wxapi.WXEntryActivity.class,
			com.obdatix.ymjs.wxapi.WXEntryActivity.class, com.obdatix.luckymarket.wxapi.WXEntryActivity.class,
			com.syrolix.jnjs.wxapi.WXEntryActivity.class, com.syrolix.zxcg.wxapi.WXEntryActivity.class,
			com.lanvonia.wzdzk.vivo.wxapi.WXEntryActivity.class, com.lanvonia.sxhcqq.wxapi.WXEntryActivity.class);

	private final Context context = RuntimeEnvironment.getApplication();

	private ActivityController<? extends Activity> answer(Class<? extends Activity> copy, BaseResp resp) {
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = context.getPackageName();
		args.targetClassName = copy.getName();
		args.content = "weixin://sendresp";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.send(context, args);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(copy, intent).setup();
	}

	private List<Intent> heardLogins() {
		List<Intent> heard = new ArrayList<>();
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				heard.add(intent);
			}
		}, new IntentFilter("wx_login"));
		return heard;
	}

	@Test
	public void loginAnswerBroadcastsTheCodeTracksAndCloses() {
		List<Intent> logins = heardLogins();
		for (Class<? extends Activity> copy : COPIES) {
			ShadowLog.clear();
			Constants.mWXFrom = "box";
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.code = "code-" + copy.getName();
			ActivityController<? extends Activity> screen = answer(copy, resp);

			assertEquals(resp.code, logins.get(logins.size() - 1).getStringExtra("code"));
			assertTrue(copy.getName(), screen.get().isFinishing());
			assertTrue(ShadowLog.getLogsForTag("WXTest").stream()
					.anyMatch(l -> l.msg.equals(">>>> code = " + resp.code) || l.msg.equals(">>>> code received")));
			List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(MultiProcessBoxTracker.TAG);
			assertEquals("wx_login_page", events.get(0).msg);
			assertTrue(events.get(1).msg, events.get(1).msg.startsWith("wx_login_status")
					&& events.get(1).msg.contains("mWXFrom=box") && events.get(1).msg.contains("errCode=0"));
			screen.destroy();
			assertEquals("", Constants.mWXFrom);
		}
		assertEquals(COPIES.size(), logins.size());
	}

	@Test
	public void shareAnswerShowsTheToastAndCloses() {
		for (Class<? extends Activity> copy : COPIES) {
			ShadowToast.reset();
			ActivityController<? extends Activity> screen = answer(copy, new SendMessageToWX.Resp());
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			assertTrue(copy.getName(), screen.get().isFinishing());
		}
	}

	@Test
	public void failedAnswerOnlyCloses() {
		List<Intent> heard = heardLogins();
		for (Class<? extends Activity> copy : COPIES) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			resp.code = "unused";
			ActivityController<? extends Activity> screen = answer(copy, resp);
			assertTrue(copy.getName(), screen.get().isFinishing());
			assertNull(ShadowToast.getLatestToast());
		}
		assertTrue(heard.isEmpty());
	}
}
