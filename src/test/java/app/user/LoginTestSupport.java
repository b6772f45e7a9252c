package app.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.guest.store.GuestUserDbHelper;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** What the login tests share: the backend stand-in as the server, the started game and a listener that records. */
public final class LoginTestSupport {
	private LoginTestSupport() {
	}

	/** Points the app at the backend stand-in (the debug-domain preference) and launches the game. */
	public static Activity startGame() throws Exception {
		return YsdkTesting.launch();
	}

	/** Runs the main looper until done holds; requests answer on background threads. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** A new guest (none stored) logs in; the backend hands out its open id. */
	public static UserLoginRet loginNewGuest(Recorder game) throws Exception {
		GuestUserDbHelper.getInstance().getWritableDatabase().delete("guest_user_info", null, null);
		UserApi.getInstance().logout();
		int heard = game.logins.size();
		UserApi.getInstance().login(ePlatform.Guest);
		LoginTestSupport.await(() -> game.logins.size() > heard);
		return game.lastLogin();
	}

	/** The stats events of that name reported so far. */
	public static List<BeaconEvent> reported(String code) {
		return BeaconReport.getInstance().getReportedEvents().stream().filter(e -> code.equals(e.code)).collect(Collectors.toList());
	}

	/** The game's listener: keeps what it hears. */
	public static class Recorder implements UserListener {
		public final List<UserLoginRet> logins = new CopyOnWriteArrayList<>();
		public final List<UserRelationRet> relations = new CopyOnWriteArrayList<>();
		public final List<WakeupRet> wakeups = new CopyOnWriteArrayList<>();

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			logins.add(ret);
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			relations.add(ret);
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			wakeups.add(ret);
		}

		public UserLoginRet lastLogin() {
			return logins.get(logins.size() - 1);
		}
	}
}
