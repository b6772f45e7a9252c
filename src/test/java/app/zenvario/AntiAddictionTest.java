/*
 * Drives TelreRoManager's play-time and real-name checks through guest and QQ logins, with
 * BackendServer answering the /hope endpoints. setUp launches the game, records login notices in a
 * Recorder and login-limit notices in a list, then logs in a new guest. Each test first sets the
 * server's view of that player by calling its endpoints directly, then logs in again. It then
 * asserts the login flag, the dialog, the limit rule or the timing requests the server saw.
 */
package app.zenvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.login.qq.QqUserLoginRet;
import app.login.qq.QqUserModuleProvider;
import app.user.LoginTestSupport;
import app.user.LoginTestSupport.Recorder;
import app.user.UserApi;
import backend.BackendServer;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
	private final Recorder game = new Recorder();
	/**
	 * Only login-limit notices are kept; time-limit notices go to the empty override below.
	 */
	private final List<AntiAddictRet> loginLimits = new CopyOnWriteArrayList<>();
	/**
	 * setUp fills this with the new guest's id. gameTimeStartsBeatsAndEnds replaces it with the QQ
	 * id, so seen() and the request filters then match that player.
	 */
	private String openId;

	@Before
	public void setUp() throws Exception {
		LoginTestSupport.startGame();
		UserApi.getInstance().setUserListener(game);
		TelreRoManager.getInstance().setListener(new AntiAddictListener() {
			@Override
			public void onLoginLimitNotify(AntiAddictRet ret) {
				loginLimits.add(ret);
			}

			@Override
			public void onTimeLimitNotify(AntiAddictRet ret) {
			}
		});
		// loginNewGuest deletes any stored guest first, so every test gets a fresh open id from
		// the backend.
		openId = LoginTestSupport.loginNewGuest(game).open_id;
	}

	/** The day's play time as the server counts it, as if played before. */
	private void played(int seconds) throws Exception {
		// The stream is opened only to send the GET and is closed at once. For example,
		// played(3600) sends factType=13 and duration=3600 for this openId.
		new URL(BackendServer.baseUrl() + "/hope/judgeTiming?factType=13&duration=" + seconds + "&openid=" + openId)
				.openStream().close();
	}

	private void loginAgain() throws Exception {
		// Taking the count first lets the wait end on the next notice rather than on the one setUp
		// already recorded.
		int heard = game.logins.size();
		UserApi.getInstance().login(ePlatform.Guest);
		LoginTestSupport.await(() -> game.logins.size() > heard);
	}

	/**
	 * Matches on both path and openid, so requests for another player never count.
	 */
	private boolean seen(String path) {
		return BackendServer.requests().stream().anyMatch(r -> r.path.equals(path) && openId.equals(r.param("openid")));
	}

	@Test
	public void visitorPastTheTimeGetsTheRealNamePage() throws Exception {
		played(3600);
		loginAgain();

		// A guest over the time still gets a login notice, but with flag 3103 rather than the 0 a
		// minor gets below.
		assertEquals(3103, game.lastLogin().flag);
		// The dialog is checked only once the reportExecute request and a dialog both exist, so
		// both are awaited together.
		LoginTestSupport.await(() -> seen("/hope/reportExecute") && ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void minorPastTheTimeGetsALimitNotice() throws Exception {
		// Marks this open id as adult=0 on the server before any play time is added.
		new URL(BackendServer.baseUrl() + "/hope/realName?adult=0&openid=" + openId).openStream().close();
		played(3600);
		loginAgain();
		LoginTestSupport.await(() -> !loginLimits.isEmpty());

		// Here the login itself succeeds with flag 0, and the limit arrives through
		// onLoginLimitNotify with its rule family.
		assertEquals(0, game.lastLogin().flag);
		assertEquals("xg_login_time", loginLimits.get(0).ruleFamily);
	}

	@Test
	public void gameTimeStartsBeatsAndEnds() throws Exception {
		// timing needs an access token, which a guest record has not; a QQ player (the cloud-game path) has one
		assertFalse(TelreRoManager.getInstance().shouldShowDialog());
		QqUserLoginRet qq = new QqUserLoginRet();
		qq.open_id = openId = "qq-timed";
		qq.accessToken = "at";
		// Expiry in epoch seconds, seven days ahead: currentTimeMillis()/1000 plus 7*86400 =
		// 604800 seconds. The access and pay tokens share this value.
		qq.accessTokenExpire = qq.payTokenExpire = System.currentTimeMillis() / 1000 + 7 * 86400;
		int heard = game.logins.size();
		QqUserModuleProvider.getInstance().loginWithCloudRecord(qq);
		LoginTestSupport.await(() -> game.logins.size() > heard);

		assertTrue(TelreRoManager.getInstance().shouldShowDialog());
		LoginTestSupport.await(() -> seen("/hope/judgeTiming"));
		// Advances the looper ShellContext gives for index 1 by five minutes of virtual time, so
		// work posted there runs without real waiting.
		shadowOf(ShellContext.getInstance().getLooper(1)).idleFor(Duration.ofMinutes(5));
		assertTrue(TelreRoManager.getInstance().isCertificated());

		// Counts the distinct factType values among judgeTiming requests for the QQ id; the test
		// passes once three different ones have been sent.
		LoginTestSupport.await(() -> BackendServer.requests().stream().filter(r -> r.path.equals("/hope/judgeTiming")
				&& openId.equals(r.param("openid"))).map(r -> r.param("factType")).distinct().count() == 3);
	}

	@Test
	public void certificationQueryAnswersTheCallback() throws Exception {
		// Records the player on the server as real-name certified and adult before the callback is
		// set.
		new URL(BackendServer.baseUrl() + "/hope/realName?adult=1&openid=" + openId).openStream().close();
		List<CertificationRect> answers = new CopyOnWriteArrayList<>();
		// Setting the callback starts the query; the answer is collected into a copy-on-write list
		// that await polls.
		TelreRoManager.getInstance().setCertificationCallback(answers::add);
		LoginTestSupport.await(() -> !answers.isEmpty());

		assertEquals(1, answers.get(0).isRealName);
		assertEquals(1, answers.get(0).adultType);
	}
}
