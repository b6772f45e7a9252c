/*
 * Feeds host client events through CgSdk.hostClientEvent and checks what the free-login module
 * does with each. A CG init is saved, a cancelled authorization becomes a failed login notice, and
 * a debug dialog opens only for a whitelisted guid. setUp starts the game, registers a Recorder
 * and fetches the user_free_login module before any event is sent.
 */
package cloud.almetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.cloud.loader.CGDebugDialog;
import app.cloud.loader.CGInitInfoStore;
import app.crypto.HexUtils2;
import app.module.ModuleManager;
import app.user.LoginTestSupport;
import app.user.LoginTestSupport.Recorder;
import app.user.UserApi;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Client events the cloud-game host hands the free-login module. */
@RunWith(RobolectricTestRunner.class)
public class CloudCommandTest {
	private final Recorder game = new Recorder();

	@Before
	public void setUp() throws Exception {
		LoginTestSupport.startGame();
		UserApi.getInstance().setUserListener(game);
		// The module is requested so it is in place before events arrive; the returned instance is
		// not kept.
		ModuleManager.getInstance().getModule("user_free_login");
	}

	private void hostEvent(String type, JSONObject data) throws Exception {
		// The envelope carries the payload as hex of its UTF-8 JSON. traceId is the type plus
		// System.nanoTime(), so each event gets its own id.
		CgSdk.hostClientEvent(new JSONObject().put("eventType", type).put("traceId", type + System.nanoTime())
				.put("data", HexUtils2.toHex(data.toString().getBytes(StandardCharsets.UTF_8))).toString());
		// One looper pass lets main-thread work from the event run before the caller asserts.
		LoginTestSupport.await(() -> true);
	}

	@Test
	public void cgInitIsSaved() throws Exception {
		hostEvent("CG_INIT_YSDK_EVENT", new JSONObject().put("guid", "guid-1").put("loginMode", 5));

		// The guid and loginMode read back through CGInitInfoStore are the ones sent in the
		// event's data.
		assertEquals("guid-1", CGInitInfoStore.loadInitInfo().getGuid());
		assertEquals(5, CGInitInfoStore.loadInitInfo().getLoginMode());
	}

	@Test
	public void authCancelIsAFailedLogin() throws Exception {
		hostEvent("AUTH_LOGIN_CANCEL_FAIL", new JSONObject().put("loginState", 0).put("loginChannel", 1));
		LoginTestSupport.await(() -> !game.logins.isEmpty());

		// The notice's flag, ret and platform are all asserted; the platform expected is 2
		// although the payload's loginChannel is 1.
		assertEquals(8005, game.lastLogin().flag);
		assertEquals(2002, game.lastLogin().ret);
		assertEquals(2, game.lastLogin().platform);
	}

	@Test
	public void debugViewOnlyForListedGuids() throws Exception {
		ShellContext.getInstance().getSettings().setProperty("YSDK_SHOW_CG_DEBUG_GUID_WHITE_LIST", "guid-a,guid-b");
		hostEvent("SHOW_CG_DEBUG_VIEW", new JSONObject().put("guid", "guid-x"));
		// guid-x is not in the whitelist, so no dialog exists yet. guid-b is listed and opens a
		// showing CGDebugDialog.
		assertEquals(null, ShadowDialog.getLatestDialog());

		hostEvent("SHOW_CG_DEBUG_VIEW", new JSONObject().put("guid", "guid-b"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CGDebugDialog);
		assertTrue(dialog.isShowing());
	}
}
