/*
 * Checks the launch-gift facade after the immersive-icon login. The game UID set on the facade is
 * the one the bridge reports, and gift data pushed through the bridge reaches the registered
 * listener. Showing the gift view opens the same launchGift page that performing the feature
 * opens.
 */
package a.a.a.a.c.launchgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a.a.a.a.c.immersiveicon.ImmersiveIconTest;
import a.a.a.a.c.launchgift.data.LaunchGiftData;
import app.msgbox2.MsgBoxTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchGiftTest {

	@Test
	public void theGamesUidAndGiftReachTheListenerAndTheGiftViewOpens() throws Exception {
		// A no-op state listener is enough here, because only the login and the loaded feature
		// list are needed.
		ImmersiveIconTest.loginAndLoadFeatures((tag, hasNew) -> { });
		List<String> gifts = new ArrayList<>();
		LaunchGiftFacade.getInstance().regOnLaunchGiftListener((text, time, extra) -> gifts.add(text + " " + time + " " + extra));
		LaunchGiftFacade.getInstance().setGameUID("uid-7");
		assertEquals("uid-7", LaunchGiftBridge.getGameUID());

		LaunchGiftData gift = new LaunchGiftData();
		gift.text = "100 gems";
		gift.time = 1800L;
		gift.extra = "x";
		// The listener is checked right after the send with no wait, so delivery has to be
		// synchronous; the fields arrive joined as text, time and extra.
		LaunchGiftBridge.sendLaunchGiftData(gift);
		assertEquals(List.of("100 gems 1800 x"), gifts);

		LaunchGiftFacade.getInstance().showLaunchGiftView();
		MsgBoxTest.await(() -> ImmersiveIconTest.pageShown() != null);
		assertTrue(ImmersiveIconTest.pageShown().startsWith(backend.BackendServer.baseUrl() + "/icon/page?tag=launchGift&openid=guest"));
	}
}
