/*
 * Tests sharing to WeChat, QQ and QZone, and screen capture, by reading the intents the share API
 * starts through the shadowed application and feeding answers back. setUp installs a WeChat
 * package before launch, registers a callback that records channel, error code and extra text in
 * results, and removes any screen capturer. Each share is followed by taking its intent with
 * getNextStartedActivity, so shares and reads must stay in the same order.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.sdk.core.lib.module.share.impl.ShareModule;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> results = new ArrayList<>();
	private final ShareApiImpl share = ShareApiImpl.getInstance();
	private Activity game;

	@Before
	public void setUp() throws Exception {
		// The WeChat package is installed before launch because the WeChat shares below are
		// expected to go to it.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		game = YsdkTesting.launch();
		share.regShareCallBack((channel, errCode, ext) -> results.add(channel + " " + errCode + " " + ext));
		share.setScreenCapturer(null);
	}

	/**
	 * Takes the next started intent, checks that it targets the WeChat package with the
	 * send-request content for the configured app id, and returns its extras.
	 */
	private Bundle sentToWeChat() {
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		assertEquals("weixin://sendreq?appid=wx0000000000000001", sent.getStringExtra("_mmessage_content"));
		return sent.getExtras();
	}

	/** WeChat's answer as the WeChat app sends it, handed to the game's callback check. */
	private boolean weChatAnswers(int errCode) {
		// Builds the response the way WeChat delivers it: the error code in a bundle with the
		// response content and token key, sent to this app. The intent that send starts is then
		// handed to checkWXCallBack, which is expected to return true for it.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://sendresp";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.send(app, args);
		return share.checkWXCallBack(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void weChatFriendAndTimelineGetTextUrlAndImageAndTheAnswerReachesTheCallback() {
		share.shareToWXFriend(null, "title", "desc", "e1");
		Bundle text = sentToWeChat();
		// Scene 0 is a friend share and scene 1 a timeline share; a text share puts the title and
		// description on separate lines.
		assertEquals(0, text.getInt("_wxapi_sendmessagetowx_req_scene"));
		assertEquals("title\ndesc", text.getString("_wxtextobject_text"));
		assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_OK));

		share.shareURLToWXTimeline("https://game.example/p", "title", "summary", "", "e2");
		Bundle url = sentToWeChat();
		assertEquals(1, url.getInt("_wxapi_sendmessagetowx_req_scene"));
		assertEquals("https://game.example/p", url.getString("_wxwebpageobject_webpageUrl"));
		// ERR_USER_CANCEL reaches the callback as -2, and ERR_OK as 0.
		assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL));

		share.shareToWXTimeline(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888), "title", "desc", "e3");
		Bundle image = sentToWeChat();
		// The image share carries both the image bytes and a thumbnail; no answer is sent for it,
		// so results holds only two entries.
		assertNotNull(image.getByteArray("_wximageobject_imageData"));
		assertNotNull(image.getByteArray("_wxobject_thumbdata"));

		assertEquals(List.of("wx_friend 0 e1", "wx_timeline -2 e2"), results);
	}

	@Test
	public void qqAndQZoneGoToTheQqAppAndItsResultReachesTheCallback() {
		share.shareURLToQQFriend("https://game.example/p", "title", "summary", "", "e1");
		Intent qq = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, qq.getAction());
		assertEquals(ShareModule.QQ_PACKAGE, qq.getPackage());
		assertEquals("title\nsummary\nhttps://game.example/p", qq.getStringExtra(Intent.EXTRA_TEXT));
		// The QQ outcome comes back as an activity result: RESULT_OK is recorded as error code 0
		// and RESULT_CANCELED as -1.
		shadowOf(game).receiveResult(qq, Activity.RESULT_OK, null);

		share.shareToQZone(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), "title", "desc", "e2");
		Intent qzone = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareModule.QQ_PACKAGE, qzone.getPackage());
		shadowOf(game).receiveResult(qzone, Activity.RESULT_CANCELED, null);

		assertEquals(List.of("qq 0 e1", "qzone -1 e2"), results);
	}

	@Test
	public void screenCaptureSharesTheCapturersImageOrTheGameScreen() {
		// With no capturer, as setUp leaves it, capture still ends in a chooser intent.
		share.captureScreen();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		Bitmap shot = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		List<Bitmap> captured = new ArrayList<>();
		share.setScreenCapturer(() -> {
			captured.add(shot);
			return shot;
		});
		share.captureScreen();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		// The capturer is called exactly once, for the second capture.
		assertEquals(List.of(shot), captured);
	}
}
