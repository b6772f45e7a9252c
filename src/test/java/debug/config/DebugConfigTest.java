/*
 * Drives the debug floating window end to end on a game activity with a freshly logged-in guest.
 * The ball is shown and tapped to open the panel, and then the panel's controls are clicked one by
 * one. Each click is checked by its effect: the domain text, the stored domain preference, the
 * clipboard contents, and a login anti-addiction notice reaching the registered listener. Finally
 * the icon is removed and the panel closed, and neither window may remain in the window manager.
 */
package debug.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import app.floatview.DebugConfigView;
import app.floatview.DebugIconView;
import app.screen.resource.ResourceIds;
import app.user.LoginTestSupport;
import app.user.UserApi;
import app.util.PrefsStore;
import app.zenvario.TelreRoManager;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DebugConfigTest {
	private Activity activity;

	/**
	 * Searches the views Robolectric records as added through the activity's window manager, and
	 * returns null when none matches.
	 */
	private View window(Predicate<View> which) {
		ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) activity.getWindowManager());
		return windows.getViews().stream().filter(which).findFirst().orElse(null);
	}

	/**
	 * Sends a single-pointer event at (10, 10) stamped with the current time. A DOWN followed by
	 * an UP at the same point makes a tap.
	 */
	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	@Test
	public void debugBallOpensThePanelThatSwitchesDomainCopiesDebugInfoAndSimulatesAntiAddiction() throws Exception {
		activity = LoginTestSupport.startGame();
		LoginTestSupport.Recorder game = new LoginTestSupport.Recorder();
		UserApi.getInstance().setUserListener(game);
		String openId = LoginTestSupport.loginNewGuest(game).open_id;
		List<AntiAddictRet> notices = new ArrayList<>();
		TelreRoManager.getInstance().setListener(new AntiAddictListener() {
			public void onLoginLimitNotify(AntiAddictRet ret) {
				notices.add(ret);
			}

			public void onTimeLimitNotify(AntiAddictRet ret) {
				notices.add(ret);
			}
		});

		DebugConfigManager.getInstance().showFloatWindow(activity);
		// Runs main-looper tasks due within the next three seconds, so any delayed showing of the
		// ball has happened before the lookup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View ball = window(v -> v instanceof DebugIconView);
		touch(ball, MotionEvent.ACTION_DOWN);
		touch(ball, MotionEvent.ACTION_UP);

		View panel = window(v -> v instanceof DebugConfigView);
		TextView domain = panel.findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_current_domain_text"));
		// The panel must show the loopback server's address as the current domain.
		assertTrue(domain.getText().toString().startsWith("http://127.0.0.1:"));
		panel.findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_test_button")).performClick();
		// The test button switches the domain and stores the new one under this preference key.
		assertEquals("https://sandbox.service.example", PrefsStore.get("key_debug_http_domain", ""));
		panel.findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_copy_button")).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied debug text must carry the logged-in guest's open id followed by a comma.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("openid: " + openId + ","));
		panel.findViewById(ResourceIds.getId("com_tencent_ysdk_debug_loginantiaddictuon_tips_button")).performClick();
		// The click delivers the simulated notice straight to the listener set above, so its first
		// entry is present without waiting.
		assertEquals("登录-游戏温馨提示", notices.get(0).title);

		panel.findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_remove_icon")).performClick();
		panel.findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_close_button")).performClick();
		// Idling lets any removal posted to the main looper finish before checking that neither
		// view is still attached.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(window(v -> v == ball || v == panel));
	}
}
