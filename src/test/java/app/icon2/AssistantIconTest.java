/*
 * Robolectric tests of the floating assistant icon. They cover showing and hiding it, its slide
 * and fade animations, dragging and snapping, the remove bar with its close dialog, the tabbed
 * menu, red dots and the message bubble. IconTesting shows the icon as a window view and drives
 * the touches. Positions are read from the icon's WindowManager layout params in pixels and
 * compared with dp values converted by ScreenUtils.dpToPx. The After method hides the icon and
 * idles once, so each test starts with no icon window.
 */
package app.icon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.bubble.view.BubbleView;
import app.floating.close.IconCloseDialog;
import app.floating.icon.touch.IconViewPrefs;
import app.icon.IconFacade;
import app.icon.IconManager;
import app.msgbox2.MsgBoxTest;
import app.screen.ScreenUtils;
import app.screen.resource.ResourceIds;
import app.user.LoginTestSupport;
import app.user.UserApi;
import backend.BackendServer;
import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ysdk.module.msgbox.MsgItem;
import floatmenu.FloatMenuView;
import floatmenu.IconState;
import floatmenu.MenuItem;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AssistantIconTest {
	@After
	public void removeIcon() {
		IconManager.getInstance().hideIcon();
		IconTesting.idle(1);
	}

	@Test
	public void loadIconAsksForTheMenuAndShowsTheIconHalfOffTheLeftEdgeHideRemovesIt() throws Exception {
		View icon = IconTesting.showIcon();

		List<BackendServer.Request> seen = BackendServer.requests();
		// reduce keeps the last matching request, which is the one made by this showIcon.
		BackendServer.Request menu = seen.stream().filter(r -> r.path.equals("/icon/myapp_game_assist_menu")).reduce((a, b) -> b).get();
		assertEquals("get_menu", menu.param("cmd"));
		assertEquals(2, IconState.getInstance().getMenuItems().size());
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
		// x is minus half of 52 dp, which leaves half the icon off the left edge; at a density of
		// 2 that is -104 / 2 = -52 pixels.
		assertEquals(-ScreenUtils.dpToPx(icon.getContext(), 52) / 2, at.x);
		assertEquals(ScreenUtils.dpToPx(icon.getContext(), 92), at.y);

		removeIcon();
		assertNull(IconTesting.window(v -> v == icon));
	}

	@Test
	public void aRedDotChangeBeforeTheIconLoadsDoesNotKeepTheIconFromShowing() throws Exception {
		IconTesting.showIcon();
		// The icon is hidden and the windows cleared, so loadIcon has to show it again from
		// scratch, with the red-dot change coming before the load.
		IconManager.getInstance().hideIcon();
		IconTesting.idle(1);
		MsgBoxTest.clearWindows();

		IconFacade.setRedDot("gift", false);
		IconManager.getInstance().loadIcon();

		// A BubbleView window appearing shows that the earlier red-dot change did not block the
		// load.
		LoginTestSupport.await(() -> IconTesting.window(v -> v instanceof BubbleView) != null);
	}

	@Test
	public void shownIconSlidesInHoldsAndSlidesBackHalfHiddenAndFadesOutWhileTheMenuIsOpen() throws Exception {
		View icon = IconTesting.showIcon();
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
		int hidden = at.x;
		ShadowChoreographer.setPaused(true); // animation frames follow the clock, frame by frame

		// After 1.1 s the icon has slid in to 8 dp from the edge at full opacity; 0.8 s later it
		// is back at its half-hidden x and dimmed to 0.35.
		play(1100);
		assertEquals(ScreenUtils.dpToPx(icon.getContext(), 8), at.x);
		assertEquals(1f, icon.getAlpha(), 0f);
		play(800);
		assertEquals(hidden, at.x);
		assertEquals(0.35f, icon.getAlpha(), 0.001f);

		// Opening the menu fades the icon to 0 within 0.6 s, and closing the menu brings it back
		// to 0.35 within 1.5 s.
		IconTesting.tap(icon);
		play(600);
		assertEquals(0f, icon.getAlpha(), 0f);
		View menu = IconTesting.window(v -> v instanceof FloatMenuView);
		menu.findViewById(ResourceIds.getId("com_tencent_ysdk_float_window_close_button")).performClick();
		play(1500);
		assertEquals(0.35f, icon.getAlpha(), 0.001f);
	}

	/**
	 * Advances the main looper in 50 ms steps so that paused choreographer frames run one at a
	 * time. For example, 1100 ms gives 22 steps, and a value not divisible by 50 rounds up to a
	 * whole step.
	 */
	private static void play(int millis) {
		for (int t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void draggedIconSnapsHalfOffTheNearestEdgeAndItsPlaceIsSavedForThePlayer() throws Exception {
		View icon = IconTesting.showIcon();
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
		int width = ScreenUtils.getScreenWidth(icon.getContext());

		// The drag ends nearer the right edge, so the icon snaps there rather than back to the
		// left.
		IconTesting.drag(icon, 10, 150, width - 100, 250);

		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof IconCloseDialog)); // not taken for a drop on the remove bar

		int half = ScreenUtils.dpToPx(icon.getContext(), 52) / 2;
		// Screen width minus icon width plus half of 52 dp puts half the icon past the right edge,
		// mirroring the left-edge case.
		assertEquals(width - icon.getWidth() + half, at.x);
		String openId = UserApi.getInstance().getLoginRecord().open_id;
		// The snapped position is saved under the player's open id.
		assertEquals(at.x, IconViewPrefs.getViewX(openId));
		assertEquals(at.y, IconViewPrefs.getViewY(openId));
	}

	@Test
	public void iconDroppedOnTheRemoveBarAsksFirstOffersNoMoreTipsFromTheThirdCloseAndConfirmingRemovesIt() throws Exception {
		View icon = IconTesting.showIcon();
		String openId = UserApi.getInstance().getLoginRecord().open_id;

		IconTesting.dropOnRemoveBar(icon);
		Dialog ask = IconTesting.closeDialog();
		// On the first drop the no-more-tips row is hidden, and cancelling leaves the icon
		// visible.
		assertEquals(View.GONE, ask.findViewById(ResourceIds.getId("com_tencent_ysdk_ll_close_floating_ball_not_tips")).getVisibility());
		ask.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_cancel_close")).performClick();
		assertEquals(View.VISIBLE, icon.getVisibility());
		IconTesting.idle(1); // back in its place

		// With the close count set to 3, the row shows. Confirming then hides the icon, raises the
		// count to 4 and stores the no-more-tips choice as 1.
		IconViewPrefs.setCloseCount(openId, 3);
		IconTesting.dropOnRemoveBar(icon);
		ask = IconTesting.closeDialog();
		View noMoreTips = ask.findViewById(ResourceIds.getId("com_tencent_ysdk_ll_close_floating_ball_not_tips"));
		assertEquals(View.VISIBLE, noMoreTips.getVisibility());
		noMoreTips.performClick();
		ask.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_confirm_close")).performClick();
		assertEquals(View.GONE, icon.getVisibility());
		assertEquals(4, IconViewPrefs.getCloseCount(openId));
		assertEquals(1, IconViewPrefs.getCloseNoMoreTips(openId));
	}

	@Test
	public void theCloseEventReportsTheNoMoreTipsChoiceThePlayerMade() throws Exception {
		View icon = IconTesting.showIcon();
		IconViewPrefs.setCloseCount(UserApi.getInstance().getLoginRecord().open_id, 3);

		IconTesting.dropOnRemoveBar(icon);
		Dialog ask = IconTesting.closeDialog();
		// The number of close events is taken before clicking, so the new event is the one at
		// index before, whatever earlier tests reported.
		int before = LoginTestSupport.reported("YSDK_Icon_Close_Window_Close").size();
		ask.findViewById(ResourceIds.getId("com_tencent_ysdk_ll_close_floating_ball_not_tips")).performClick();
		// The choice is reported even though the player cancels instead of confirming.
		ask.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_cancel_close")).performClick();

		LoginTestSupport.await(() -> LoginTestSupport.reported("YSDK_Icon_Close_Window_Close").size() > before);
		List<BeaconEvent> closes = LoginTestSupport.reported("YSDK_Icon_Close_Window_Close");
		assertEquals("true", closes.get(before).params.get("chooseNoTips"));
	}

	@Test
	public void tapOpensTheMenuWithATabPerItemLoadingTheFirstTabAndClosingHidesIt() throws Exception {
		View icon = IconTesting.showIcon();

		IconTesting.tap(icon);

		View menu = IconTesting.notNull(IconTesting.window(v -> v instanceof FloatMenuView));
		// There is one tab per menu item, so two items give two children. Opening the menu loads
		// the first tab's gift page in the WebView, and clicking the second tab loads the news
		// page in the same view.
		ViewGroup tabs = menu.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_float_view_vertical_Item"));
		assertEquals(2, tabs.getChildCount());
		WebView page = menu.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_web_browser_view"));
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/icon/gift?pkg=com.huix.game&isPreloadUrl=0&uniq_id=gift&tabName=gift"));
		tabs.getChildAt(1).performClick();
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("uniq_id=news"));

		menu.findViewById(ResourceIds.getId("com_tencent_ysdk_float_window_close_button")).performClick();
		assertNull(IconTesting.window(v -> v == menu));
	}

	@Test
	public void aMenuItemsTimestampShowsARedDotUntilItsTabIsOpened() throws Exception {
		View icon = IconTesting.showIcon();
		// Red dots show on the icon while an item is unseen, and opening the menu alone does not
		// clear them.
		View[] dots = IconTesting.redDots(icon);
		assertTrue(IconTesting.anyVisible(dots));

		IconTesting.tap(icon);
		View menu = IconTesting.window(v -> v instanceof FloatMenuView);
		ViewGroup tabs = menu.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_float_view_vertical_Item"));
		assertTrue(IconTesting.anyVisible(dots));
		tabs.getChildAt(1).performClick();

		// After the second tab is clicked, no dot is visible, and the first item's id and
		// timestamp no longer call for a red point.
		assertFalse(IconTesting.anyVisible(dots));
		MenuItem gift = (MenuItem) IconState.getInstance().getMenuItems().get(0);
		assertFalse(RedPointManager.needShowRedPoint(gift.getId(), gift.getLastTs()));
	}

	@Test
	public void bubbleShowsTheMessageBesideTheIconAndCollapses() throws Exception {
		View icon = IconTesting.showIcon();
		MsgItem message = new MsgItem();
		message.getMsgAction().setText("new gift");

		// The bubble widens the icon view to 139 dp and puts the message in its second child.
		// After a further idle(3), it collapses to 44 dp with empty text.
		IconManager.getInstance().showIconBubble(message);
		IconTesting.idle(1);

		TextView words = (TextView) ((ViewGroup) icon).getChildAt(1);
		assertEquals("new gift", words.getText().toString());
		assertEquals(ScreenUtils.dpToPx(icon.getContext(), 139), icon.getLayoutParams().width);
		IconTesting.idle(3);
		assertEquals("", words.getText().toString());
		assertEquals(ScreenUtils.dpToPx(icon.getContext(), 44), icon.getLayoutParams().width);
	}
}
