/*
 * Tests the message box. After a guest login, the pushed items appear one at a time as dialogs, a
 * page or a toast; items or their JSON can also be shown on request, and the switch setting turns
 * the box off. The tests drive time on the main looper because the box shows items after delays.
 * They also empty the shared floating-window queue before each test. clearWindows and await are
 * public so other test classes can reuse them.
 */
package app.msgbox2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.msgbox.MsgBoxManager;
import app.user.LoginTestSupport;
import app.user.LoginTestSupport.Recorder;
import app.user.UserApi;
import backend.BackendServer;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxTest {
	private final Recorder game = new Recorder();

	@Before
	public void setUp() throws Exception {
		LoginTestSupport.startGame();
		UserApi.getInstance().setUserListener(game);
		clearWindows();
	}

	/** The floating-window queue is a static the tests share: each test starts with none shown or waiting. */
	public static void clearWindows() throws Exception {
		// Both private fields are reset by reflection: shown is set to null and the waiting list
		// is emptied.
		Field shown = FloatingWindowManager.class.getDeclaredField("shown");
		shown.setAccessible(true);
		shown.set(FloatingWindowManager.getInstance(), null);
		Field waiting = FloatingWindowManager.class.getDeclaredField("waiting");
		waiting.setAccessible(true);
		((List) waiting.get(FloatingWindowManager.getInstance())).clear();
	}

	/** Lets time pass on the main looper (delays of the message box) until done holds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Runs at most 300 rounds of 100 ms looper time, which is 30 s, with a 10 ms real sleep so
		// background threads can post their work; if done is still false afterwards, the assertion
		// fails with "timed out".
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	public static Dialog shown() {
		// Only the latest dialog counts, and only while it is showing, so after a dismiss this
		// gives null and the next await waits for a new window.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null;
	}

	/** What a shown window shows: a dialog's title and message, or the page's URL. */
	public static String describe(Dialog dialog) {
		if (dialog instanceof AlertDialog) {
			return shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage();
		}
		// A dialog that is not an AlertDialog is expected to hold a WebView as the first child of
		// its content view.
		ViewGroup content = dialog.findViewById(android.R.id.content);
		return "page " + shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void afterLoginEachMessageTypeIsShownInTurnAndCounted() throws Exception {
		UserLoginRet user = LoginTestSupport.loginNewGuest(game);
		String id = user.open_id;
		Set<String> seen = new HashSet<>();
		// Three windows are expected in turn, each dismissed before the next can appear; the
		// fourth item is the toast checked below.
		for (int i = 0; i < 3; i++) {
			await(() -> shown() != null);
			Dialog window = shown();
			seen.add(describe(window));
			window.dismiss();
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(BackendServer.requests().stream().anyMatch(r -> r.path.equals("/msg/msg_push")
				&& "login".equals(r.param("scene")) && id.equals(r.param("openid"))));
		// Each item is recognised by text that embeds the open id; the tips dialog has an empty
		// title, so its description starts with a colon.
		assertEquals(Set.of("popup: popup for " + id + " ", ": tips for " + id + " ", "page " + BackendServer.baseUrl() + "/msg/page?id=h5-" + id), seen);
		assertEquals("toast for " + id + " ", ShadowToast.getTextOfLatestToast());
		HashMap stored = (HashMap) ObjectStorageHelper.getObject("YSDK MSGBOX" + id);
		// The stored map is keyed by open id and holds all four items, and the popup item has show
		// frequency 1.
		assertEquals(4, stored.size());
		assertEquals(1, ((MsgItem) stored.get("popup-" + id)).getShowFrequency());
	}

	@Test
	public void anItemOrItsJsonIsShownOnRequest() throws Exception {
		MsgItem item = new MsgItem();
		item.setMessageType(3);
		item.setText("given item");
		MsgBoxManager.getInstance().showMsgBoxObj(item);
		await(() -> "given item".equals(ShadowToast.getTextOfLatestToast()));

		// JSON with message_type 1 and a title shows as an alert dialog, described as title,
		// colon, text.
		MsgBoxManager.getInstance().showMsgBoxObj("{\"message_type\":1,\"title\":\"t\",\"text\":\"given json\"}");
		await(() -> shown() != null);
		assertEquals("t: given json", describe(shown()));
		shown().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withTheSwitchOffItemsAreDroppedQuietly() throws Exception {
		// The switch is set only around init2 and removed in finally, so the shared settings are
		// unchanged for other tests.
		ShellContext.getInstance().getSettings().setProperty("YSDK_MSG_BOX_SWITCH", "0");
		MsgBoxModule module = new MsgBoxModule();
		try {
			module.init2();
		} finally {
			ShellContext.getInstance().getSettings().remove("YSDK_MSG_BOX_SWITCH");
		}
		MsgItem item = new MsgItem();
		item.setMessageType(3);
		item.setText("switched off");
		module.accept(item);
		module.showMessage("{\"message_type\":3,\"text\":\"switched off\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// Neither the item nor its JSON produced a toast, so there is no toast text at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
