/*
 * Robolectric tests of the immersive icon features, driven through the facade against the test
 * backend. loginAndLoadFeatures starts the game, registers the listener, logs a new guest in and
 * blocks until the backend has seen the feature-list request for that guest. LaunchGiftTest reuses
 * it, together with pageShown, to reach the same state. pageShown reads the page out of the newest
 * dialog, so it only sees pages shown in a dialog whose content root has a WebView as its first
 * child.
 */
package a.a.a.a.c.immersiveicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import a.a.a.a.c.immersiveicon.data.ImmersiveIconModule;

import app.msgbox2.MsgBoxTest;
import app.user.LoginTestSupport;
import app.user.LoginTestSupport.Recorder;
import app.user.UserApi;
import backend.BackendServer;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveIconTest {

	/** The web page shown last: its URL. */
	public static String pageShown() {
		Dialog page = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog, the newest one is not showing, or its first
		// content child is not a WebView, so polling for non-null waits until the page opens.
		if (page == null || !page.isShowing() || !(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView)) {
			return null;
		}
		return shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}

	/** The game registers its listener at start, logs a new guest in and waits for the feature list the login fetches. */
	public static String loginAndLoadFeatures(OnStateChangeListener listener) throws Exception {
		LoginTestSupport.startGame();
		ImmersiveIconFacade.getInstance().regOnStateChangeListener(listener);
		Recorder game = new Recorder();
		UserApi.getInstance().setUserListener(game);
		String id = LoginTestSupport.loginNewGuest(game).open_id;
		// Polls the recorded requests until the menu endpoint has been called with cmd
		// get_game_menu and this guest's openid, so the feature list has been asked for before the
		// caller goes on.
		MsgBoxTest.await(() -> BackendServer.requests().stream().anyMatch(r -> r.path.equals("/icon/myapp_game_assist_menu")
				&& "get_game_menu".equals(r.param("cmd")) && id.equals(r.param("openid")) && "7".equals(r.param(""))));
		return id;
	}

	@Test
	public void afterLoginFeaturesOpenTheirPageAndClearTheirRedDot() throws Exception {
		List<String> states = new CopyOnWriteArrayList<>();
		OnStateChangeListener listener = (tag, hasNew) -> states.add(tag + " " + hasNew);
		loginAndLoadFeatures(listener);
		// once the list is in, a listener registering hears the red dots
		MsgBoxTest.await(() -> {
			// Registering again on every poll matters because the first registration came before
			// the list arrived; as the comment above says, only a listener registered after the
			// list is in hears the red dots.
			ImmersiveIconFacade.getInstance().regOnStateChangeListener(listener);
			return !states.isEmpty();
		});
		// Only the first state is checked; "launchGift true" is the feature reporting that it has
		// something new.
		assertEquals("launchGift true", states.get(0));
		states.clear();

		// Performing the feature opens its page with its tag and the guest's openid, and clears
		// its red dot, which is reported exactly once as "launchGift false".
		ImmersiveIconFacade.getInstance().performFeature("launchGift");
		MsgBoxTest.await(() -> pageShown() != null);
		assertTrue(pageShown().startsWith(BackendServer.baseUrl() + "/icon/page?tag=launchGift&openid=guest"));
		assertEquals(List.of("launchGift false"), states);
		assertTrue(ImmersiveIconFacade.getInstance().getIconVersion().length() > 0);
	}

	@Test
	public void aFeatureAskedForWhileTheIconWasOffAtStartIsIgnored() throws Exception {
		LoginTestSupport.startGame();
		// The switch is set to 0 before init2 so the module starts with the icon off; the test has
		// no assertion and passes as long as performFeature throws nothing.
		ShellContext.getInstance().getSettings().setProperty("YSDK_IMMERSIVE_ICON_SWITCH", "0");
		try {
			ImmersiveIconModule module = new ImmersiveIconModule();
			module.init2();
			module.performFeature("launchGift");
		} finally {
			// Set back to 1 in finally so the tests that follow see the icon switched on even if
			// this one fails.
			ShellContext.getInstance().getSettings().setProperty("YSDK_IMMERSIVE_ICON_SWITCH", "1");
		}
	}
}
