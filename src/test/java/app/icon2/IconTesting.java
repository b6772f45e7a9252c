package app.icon2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerImpl;

import app.bubble.view.BubbleView;
import app.floating.close.IconCloseDialog;
import app.icon.IconManager;
import app.msgbox2.MsgBoxTest;
import app.screen.resource.ResourceIds;
import app.user.LoginTestSupport;
import app.user.UserApi;
import floatmenu.RemoveBarView;

import java.time.Duration;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the icon tests share: a signed-in player whose icon is shown, its windows and touches. */
final class IconTesting {
	static Activity activity;

	private IconTesting() {
	}

	/** Starts the game, signs a guest in and loads the icon (an earlier one is hidden first). */
	static View showIcon() throws Exception {
		activity = LoginTestSupport.startGame();
		LoginTestSupport.Recorder game = new LoginTestSupport.Recorder();
		UserApi.getInstance().setUserListener(game);
		LoginTestSupport.loginNewGuest(game);
		IconManager.getInstance().hideIcon();
		shadowOf(Looper.getMainLooper()).idle();
		MsgBoxTest.clearWindows();
		IconManager.getInstance().loadIcon();
		LoginTestSupport.await(() -> window(v -> v instanceof BubbleView) != null);
		return window(v -> v instanceof BubbleView);
	}

	/** The window of the game that matches, or null. */
	static View window(Predicate<View> which) {
		ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) activity.getWindowManager());
		return windows.getViews().stream().filter(which).findFirst().orElse(null);
	}

	/** A touch on the middle of the icon, at that point of the screen. */
	static void touch(View view, int action, float screenX, float screenY) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, screenX, screenY, 0);
		event.offsetLocation(20 - screenX, 20 - screenY);
		view.dispatchTouchEvent(event);
	}

	/** Drags the view from one screen point to another, frames passing (the remove bar shows and is laid out), and lets its snap run. */
	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
		frame();
		release(view, toX, toY);
	}

	private static void release(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_MOVE, x, y);
		frame();
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle(1);
	}

	/** Drags the icon until it covers the remove bar's icon (the bar shows once a drag starts), and drops it. */
	static void dropOnRemoveBar(View icon) {
		touch(icon, MotionEvent.ACTION_DOWN, 10, 150);
		touch(icon, MotionEvent.ACTION_MOVE, 30, 170);
		frame();
		Rect target = ((RemoveBarView) window(v -> v instanceof RemoveBarView)).getRemoveRect();
		int[] at = new int[2];
		icon.getLocationOnScreen(at);
		float x = 30 + target.centerX() - at[0] - icon.getWidth() / 2f;
		release(icon, x, 170 + target.centerY() - at[1] - icon.getHeight() / 2f);
	}

	/** The close dialog shown last (message-box popups may show too). */
	static Dialog closeDialog() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof IconCloseDialog).reduce((a, b) -> b).get();
	}

	/** A quick touch on the icon. */
	static void tap(View icon) {
		touch(icon, MotionEvent.ACTION_DOWN, 5, 150);
		touch(icon, MotionEvent.ACTION_UP, 5, 150);
		idle(1);
	}

	/** The icon's red dots, one per edge. */
	static View[] redDots(View icon) {
		return Stream.of("redl", "redr", "redu", "redd").map(side -> icon.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_" + side)))
				.toArray(View[]::new);
	}

	static boolean anyVisible(View[] views) {
		return Stream.of(views).anyMatch(v -> v.getVisibility() == View.VISIBLE);
	}

	/** Lets a frame pass: windows are laid out where their moves put them. */
	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static <T> T notNull(T value) {
		assertNotNull(value);
		return value;
	}
}
