/*
 * Tests guest login against the backend test server: a new guest is verified, stored, notified
 * with its token and reported, and a guest that exists only in local storage is refused. The
 * Recorder set as user listener in setUp collects every login notice the tests wait on.
 */
package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a.a.a.a.c.s.f.guest.GuestLoginRet;
import app.guest.store.GuestUserDbHelper;
import app.guest.store.GuestUserStore;
import app.user.LoginTestSupport.Recorder;
import backend.BackendServer;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
	private final Recorder game = new Recorder();

	@Before
	public void setUp() throws Exception {
		LoginTestSupport.startGame();
		UserApi.getInstance().setUserListener(game);
	}

	@Test
	public void guestLoginIsVerifiedStoredAndNotified() throws Exception {
		UserLoginRet ret = LoginTestSupport.loginNewGuest(game);

		assertEquals(0, ret.ret);
		assertEquals(0, ret.flag);
		// A guest login carries platform 7 and a non-empty token of type 5.
		assertEquals(7, ret.platform);
		assertTrue(ret.open_id.startsWith("guest"));
		assertFalse(ret.getTokenByType(5).value.isEmpty());
		assertEquals(ret.open_id, GuestUserStore.getLatestUser().open_id);
		// The backend must have received the verify request with client_hope_switch set to 1.
		assertTrue(BackendServer.requests().stream().anyMatch(r -> r.path.equals("/auth/guest_verify_login")
				&& "1".equals(r.param("client_hope_switch"))));
		// Beacon reports come from background work, so they are awaited: a request report, and a
		// success report whose login_id is this guest's open id.
		LoginTestSupport.await(() -> !LoginTestSupport.reported("YSDK_User_Login_Request").isEmpty()
				&& LoginTestSupport.reported("YSDK_User_Login_Success").stream().anyMatch(e -> ret.open_id.equals(e.params.get("login_id"))));
	}

	@Test
	public void guestTheServerNeverIssuedIsRefused() throws Exception {
		// Emptying the guest table and logging out leaves the forged record as the only stored
		// guest, so login(Guest) tries that guest.
		GuestUserDbHelper.getInstance().getWritableDatabase().delete("guest_user_info", null, null);
		UserApi.getInstance().logout();
		GuestLoginRet forged = new GuestLoginRet();
		forged.open_id = "guest-forged";
		GuestUserStore.saveUser(forged);
		UserApi.getInstance().login(ePlatform.Guest);
		// A success for another guest is a late answer to earlier work, not this login's answer.
		Predicate<UserLoginRet> answer = r -> r.ret != 0 || forged.open_id.equals(r.open_id);
		LoginTestSupport.await(() -> game.logins.stream().anyMatch(answer));

		UserLoginRet ret = game.logins.stream().filter(answer).findFirst().get();
		// The refusal arrives as ret 1 with flag 3000.
		assertEquals(1, ret.ret);
		assertEquals(3000, ret.flag);
	}
}
