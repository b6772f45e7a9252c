/*
 * Tests the JavaScript bridge of an SDK web page. setUp opens a page in a dialog and takes the
 * "ysdk" interface from its WebView. Each test calls invoke with a handler URL, a request id, a
 * token and a callback name. answer then reads the reply that the bridge writes back as a
 * javascript: URL. Pay handlers answer with Billing's result, and login handlers answer with the
 * current login.
 */
package app.h5.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.login.qq.QqUserLoginRet;
import app.login.qq.QqUserModule;
import app.module.ModuleManager;
import app.msgbox2.MsgBoxTest;
import app.user.LoginTestSupport;
import app.user.LoginTestSupport.Recorder;
import app.user.UserApi;

import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class H5GameJsBridgeTest {
	private WebView page;
	private JsBridge bridge;

	/** The game opens an SDK web page; the page calls the SDK through the bridge the page's WebView carries. */
	@Before
	public void setUp() throws Exception {
		Activity game = LoginTestSupport.startGame();
		com.tencent.ysdk.shell.framework.o.c.WebPageOpener.open(game, "https://game.example/h5", null, 0);
		page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		bridge = (JsBridge) shadowOf(page).getJavascriptInterface("ysdk");
	}

	/** The page's callback call for the request: its JSON result. */
	private JSONObject answer(String callback, int requestId) throws Exception {
		// A reply looks like javascript:onRecharge(1,"tok",{...}); the JSON is the text after this
		// prefix, minus the closing parenthesis.
		String prefix = "javascript:" + callback + "(" + requestId + ",\"tok\",";
		// String.valueOf turns a missing URL into the text "null", so polling before the page has
		// loaded anything just keeps waiting.
		MsgBoxTest.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix));
		String script = shadowOf(page).getLastLoadedUrl();
		return new JSONObject(script.substring(prefix.length(), script.length() - 1));
	}

	@Test
	public void payHandlersAnswerThePageWithBillingsResult() throws Exception {
		bridge.invoke("h5://recharge?zoneid=1&save_value=60", 1, "tok", "onRecharge");
		JSONObject recharged = answer("onRecharge", 1);
		assertEquals(1, recharged.getInt("pay_state"));
		// No app_metadata was passed, so the field is present but empty.
		assertEquals("recharge?zoneid=1&save_value=60&app_metadata=", recharged.getString("extend_info"));

		bridge.invoke("h5://buyItem?zoneid=1&itemid=gem&item_name=Gem&item_desc=shiny&item_price=6&item_num=10&midas_appkey=k", 2, "tok", "onBuy");
		assertTrue(answer("onBuy", 2).getString("extend_info").contains("payitem=gem*6*10"));

		// item_url arrives percent-encoded and reaches the order decoded.
		bridge.invoke("h5://buyGoodsByUrl?zoneid=1&item_url=https%3A%2F%2Fgame.example%2Fitem", 3, "tok", "onBuyUrl");
		assertTrue(answer("onBuyUrl", 3).getString("extend_info").contains("item_url=https://game.example/item"));

		// An unknown handler name is answered with flag -1.
		bridge.invoke("h5://payEverything", 7, "tok", "onPay");
		assertEquals(-1, answer("onPay", 7).getInt("flag"));

		// once the page has gone on to another host, the bridge no longer pays for it
		shadowOf(page).getWebViewClient().onPageStarted(page, "https://elsewhere.example/", null);
		bridge.invoke("h5://recharge?zoneid=1&save_value=60", 8, "tok", "onRecharge");
		assertEquals(-1, answer("onRecharge", 8).getInt("flag"));
	}

	@Test
	public void loginHandlersAnswerThePageWithTheLoginRecord() throws Exception {
		Recorder game = new Recorder();
		UserApi.getInstance().setUserListener(game);
		String id = LoginTestSupport.loginNewGuest(game).open_id;

		bridge.invoke("h5://loginDefault", 4, "tok", "onLogin");
		JSONObject login = answer("onLogin", 4);
		assertEquals(0, login.getInt("flag"));
		assertEquals(id, login.getString("open_id"));

		bridge.invoke("h5://refreshLogin", 5, "tok", "onRefresh");
		// After a guest login, refreshLogin answers with a nonzero flag.
		assertTrue(answer("onRefresh", 5).getInt("flag") != 0);
	}

	@Test
	public void recordLoginAnswersThePageWithTheUsersInfo() throws Exception {
		QqUserLoginRet record = new QqUserLoginRet();
		record.open_id = "qq-h5";
		record.accessToken = "at";
		// Expiry is in seconds: now plus 86400 × 7, which is seven days ahead, so the record is
		// not already expired.
		record.accessTokenExpire = System.currentTimeMillis() / 1000 + 86400 * 7;
		record.payToken = "pt";
		record.payTokenExpire = record.accessTokenExpire;
		Recorder game = new Recorder();
		UserApi.getInstance().setUserListener(game);
		((QqUserModule) ModuleManager.getInstance().getModule("user_qq")).setLoginRecord(record);
		LoginTestSupport.await(() -> !game.logins.isEmpty());

		bridge.invoke("h5://loginWithRecord", 6, "tok", "onRecord");
		JSONObject info = answer("onRecord", 6);
		assertEquals(0, info.getInt("flag"));
		assertEquals("qq-h5", info.getString("openid"));
	}
}
