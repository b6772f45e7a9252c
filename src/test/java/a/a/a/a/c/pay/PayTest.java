/*
 * Payment tests against the test backend and the Billing stub, whose paid flag decides the
 * outcome. setUp starts the game, attaches a login recorder, closes any leftover windows and fills
 * the one PayItem used by the tests. tearDown resets Billing to unpaid so that a test setting it
 * paid does not leak into the next one.
 */
package a.a.a.a.c.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import app.msgbox2.MsgBoxTest;
import app.user.LoginTestSupport;
import app.user.LoginTestSupport.Recorder;
import app.user.UserApi;
import backend.BackendServer;
import billing.Billing;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayRet;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private final Recorder game = new Recorder();
	private final List<PayRet> paid = new ArrayList<>();
	private final PayItem gem = new PayItem();

	@Before
	public void setUp() throws Exception {
		LoginTestSupport.startGame();
		UserApi.getInstance().setUserListener(game);
		MsgBoxTest.clearWindows();
		gem.id = "gem";
		gem.name = "Gem";
		gem.desc = "shiny";
		gem.price = 6;
		gem.num = 10;
	}

	@After
	public void tearDown() {
		Billing.setPaid(false);
	}

	@Test
	public void productParametersAreSignedOverTheirSortedValues() throws Exception {
		String params = PayApi.getInstance().getPayProductId(true, gem, "contact", "meta");

		// The signature is SHA-1 over the parameter values joined in sorted order. The order is
		// "2" < "Gem*shiny" < "contact" < "gem*6*10" < "meta" by character code, since uppercase
		// sorts before lowercase, which gives the string hashed here. The contact value is signed
		// but is not one of the five fields.
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("2Gem*shinycontactgem*6*10meta".getBytes(StandardCharsets.UTF_8));
		// %040x keeps leading zeros, so the hex is always 40 digits, the 160 bits of SHA-1; the
		// check below accepts either letter case.
		String sig = String.format("%040x", new BigInteger(1, sha1));
		List<String> fields = List.of(params.split("&"));
		assertEquals(5, fields.size());
		assertTrue(fields.containsAll(List.of("payitem=gem*6*10", "appmode=2", "goodsmeta=Gem*shiny", "app_metadata=meta")));
		assertTrue(params, fields.contains("sig=" + sig) || fields.contains("sig=" + sig.toUpperCase()));
	}

	@Test
	public void ordersReachBillingWhichAnswersUnpaidAndTheAfterPayMessagesFollow() throws Exception {
		String id = LoginTestSupport.loginNewGuest(game).open_id;

		// The three orders share one callback, so paid.get(0), get(1) and get(2) follow the call
		// order. While Billing is unpaid, each one returns payState 1 with an extendInfo of path
		// plus query.
		YSDKApi.recharge("1", "60", false, null, "ext", paid::add);
		YSDKApi.buyGoods(false, "1", gem, "appkey", null, "meta", "ext", paid::add);
		YSDKApi.buyGoods("1", "https://game.example/item", null, "ext", paid::add);

		assertEquals(3, paid.size());
		assertEquals("recharge?zoneid=1&save_value=60&app_metadata=ext", paid.get(0).extendInfo);
		assertTrue(paid.get(1).extendInfo.startsWith("buyGoods?zoneid=1&") && paid.get(1).extendInfo.contains("payitem=gem*6*10"));
		assertEquals("buyGoods?zoneid=1&item_url=https://game.example/item&app_metadata=ext", paid.get(2).extendInfo);
		for (PayRet ret : paid) {
			assertEquals(1, ret.payState);
		}
		// the login's messages come first, one window at a time
		List<String> windows = new ArrayList<>();
		// Windows are shown one at a time, so each one is read, dismissed and the main looper
		// idled to let the next one appear. The loop stops at the afterpayFailed window or after
		// five windows.
		while (!windows.contains("afterpayFailed: afterpayFailed for " + id + " 1") && windows.size() < 5) {
			MsgBoxTest.await(() -> MsgBoxTest.shown() != null);
			Dialog window = MsgBoxTest.shown();
			windows.add(MsgBoxTest.describe(window));
			window.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(windows.toString(), windows.contains("afterpayFailed: afterpayFailed for " + id + " 1"));
		assertTrue(BackendServer.requests().stream().anyMatch(r -> r.path.equals("/msg/msg_push")
				&& "afterpayFailed".equals(r.param("scene")) && "1".equals(r.param("pay_errcode"))));

		// With Billing paid, the fourth order returns payState 0 and is followed by a message
		// request with scene afterpay.
		Billing.setPaid(true);
		YSDKApi.recharge("1", "60", false, null, "ext", paid::add);
		assertEquals(0, paid.get(3).payState);
		MsgBoxTest.await(() -> BackendServer.requests().stream().anyMatch(r -> "afterpay".equals(r.param("scene"))));
	}
}
