/*
 * Sends cloud-game launch info to PriteDorManager.setLoginInfo and checks the login notice the
 * game's Recorder gets for each login mode. Every test sends the same JSON except for loginMode,
 * the host user id and a proxy code built from the mode. Differences in the result therefore come
 * from the mode, or from whether the server knows the host user.
 */
package cloud.almetro;

import static org.junit.Assert.assertEquals;

import app.user.LoginTestSupport;
import app.user.LoginTestSupport.Recorder;
import app.user.UserApi;

import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloud-game free login: the host's launch info, by login mode, to the game's login listener. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {
	private final Recorder game = new Recorder();

	@Before
	public void setUp() throws Exception {
		LoginTestSupport.startGame();
		UserApi.getInstance().setUserListener(game);
	}

	private UserLoginRet launch(int loginMode) throws Exception {
		return launch(loginMode, "host-user");
	}

	private UserLoginRet launch(int loginMode, String hostUser) throws Exception {
		// cloudProxyCode is "code-" plus the mode, e.g. code-6 for mode 6, which lets
		// mode6ExchangesTheQqCode predict the open id.
		String info = new JSONObject().put("loginMode", loginMode).put("loginChannel", 0).put("hostAppid", "host")
				.put("hostUserID", hostUser).put("cloudUserID", "cloud-user").put("cloudToken", "cloud-token")
				.put("cloudPayToken", "cloud-pay").put("cloudProxyCode", "code-" + loginMode).put("offerid", "1000000001").toString();
		PriteDorManager.getInstance().setLoginInfo(info);
		// Each test launches once, so the first notice awaited is also the last one returned.
		LoginTestSupport.await(() -> !game.logins.isEmpty());
		return game.lastLogin();
	}

	@Test
	public void mode1ChecksTheCloudRecordWithTheServer() throws Exception {
		UserLoginRet ret = launch(1);

		assertEquals(0, ret.flag);
		assertEquals("cloud-user", ret.open_id);
		// On success the open id is the cloudUserID sent, and pf is the value asserted.
		assertEquals("yybcloudgame_m_10000", ret.pf);
	}

	@Test
	public void mode1RefusedByTheServerReachesTheGameWithAFailureFlag() throws Exception {
		UserLoginRet ret = launch(1, ""); // the server knows no host user

		assertEquals(-1, ret.ret);
		assertEquals(3000, ret.flag); // the server's code 103101, which the user module folds as every failure code
	}

	@Test
	public void mode5LogsInTheCloudUserOnItsPlatform() throws Exception {
		UserLoginRet ret = launch(5);

		assertEquals(0, ret.flag);
		assertEquals(1, ret.platform);
		assertEquals("cloud-user", ret.open_id);
		// Mode 5 carries the cloudToken over as the access token.
		assertEquals("cloud-token", ret.getAccessToken());
	}

	@Test
	public void mode6ExchangesTheQqCode() throws Exception {
		UserLoginRet ret = launch(6);

		assertEquals(0, ret.flag);
		assertEquals(1, ret.platform);
		// The expected id is "qq" followed by the hex String.hashCode of code-6, tying the
		// exchanged open id to the proxy code sent.
		assertEquals("qq" + Integer.toHexString("code-6".hashCode()), ret.open_id);
	}

	@Test
	public void mode7IsAlreadyLoggedInByThePlatform() throws Exception {
		assertEquals(0, launch(7).ret);
	}

	@Test
	public void unsupportedModeFails() throws Exception {
		// Mode 4 is not handled, so the notice carries ret -1 and flag 3000, the same as the
		// server refusal above.
		UserLoginRet ret = launch(4);

		assertEquals(-1, ret.ret);
		assertEquals(3000, ret.flag);
	}
}
