package app.user;

import static org.junit.Assert.assertEquals;

import a.a.a.a.c.s.f.guest.GuestLoginManager;
import app.module.ModuleManager;
import app.user.LoginTestSupport.Recorder;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginRecordTest {
	private final Recorder game = new Recorder();

	private void awaitAnotherLogin(Runnable call) throws Exception {
		int heard = game.logins.size();
		call.run();
		LoginTestSupport.await(() -> game.logins.size() > heard);
	}

	@Test
	public void recordAutoLocalLoginSwitchAndLogout() throws Exception {
		LoginTestSupport.startGame();
		UserApi.getInstance().setUserListener(game);
		String openId = LoginTestSupport.loginNewGuest(game).open_id;
		UserApi api = UserApi.getInstance();

		assertEquals(ePlatform.Guest, api.getLoginPlatform());
		assertEquals(openId, api.getLoginRecord().open_id);
		assertEquals("10000", api.getRegisterChannelId());
		awaitAnotherLogin(api::autoLogin);
		awaitAnotherLogin(api::localLogin);
		awaitAnotherLogin(() -> api.switchUser(false));
		assertEquals(openId, game.lastLogin().open_id);
		assertEquals(0, game.lastLogin().flag);

		List<UserLoginRet> inner = new ArrayList<>();
		UserApi.addInnerListener(inner::add);
		api.logout();
		assertEquals(3100, inner.get(inner.size() - 1).flag);
		assertEquals("", api.getLoginRecord().pf);
	}

	@Test
	public void aNewStartLogsInTheStoredGuestOnAutoLogin() throws Exception {
		LoginTestSupport.startGame();
		UserApi.getInstance().setUserListener(game);
		String openId = LoginTestSupport.loginNewGuest(game).open_id;

		// A new start: a fresh module registry, and the singletons that keep its modules; the first start's come back
		// after, without the new modules' login listeners (later tests would hear each login twice).
		Object[] kept = {ModuleManager.getInstance(), UserApi.getInstance(), GuestLoginManager.getInstance()};
		List<Object> listeners = new ArrayList<>(UserApi.getInnerListeners());
		try {
			// The first start's threads still at work (its cloud settings and config) wait for the user and guest
			// singletons until the new start is up, so they do not load a second user module beside it.
			synchronized (UserApi.class) {
				synchronized (GuestLoginManager.class) {
					for (Object singleton : kept) {
						ReflectionHelpers.setStaticField(singleton.getClass(), "instance", null);
					}
					LoginTestSupport.startGame();
				}
			}
			Recorder again = new Recorder();
			UserApi.getInstance().setUserListener(again);
			YSDKApi.autoLogin();
			LoginTestSupport.await(() -> !again.logins.isEmpty());
			assertEquals(0, again.lastLogin().flag);
			assertEquals(openId, again.lastLogin().open_id);
		} finally {
			for (Object singleton : kept) {
				ReflectionHelpers.setStaticField(singleton.getClass(), "instance", singleton);
			}
			UserApi.getInnerListeners().retainAll(listeners);
		}
	}

	@Test
	public void roleInfoIsReported() throws Exception {
		LoginTestSupport.startGame();
		UserApi.reportRoleInfo("z1", "zone", "r1", "hero", 1L, 30L, 2L, null);

		LoginTestSupport.await(() -> LoginTestSupport.reported("YSDK_User_Role_Info").stream()
				.anyMatch(e -> "hero".equals(e.params.get("roleName")) && "30".equals(e.params.get("roleLevel"))));
	}
}
