/*
 * Checks that with an OPPO manufacturer and the matching system feature and property, NotchManager
 * picks the OppoNotch provider and reads the notch rectangle. The Android P provider reports no
 * notch in this environment. RomUtils' cached ROM is cleared before and after, so the faked
 * manufacturer neither reuses an earlier result nor leaks into later tests.
 */
package app.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import app.network.RomUtils;
import app.notch.impl.OppoNotch;

import com.huix.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchManagerTest {

	@Test
	public void romProviderAndAndroidPProviderGiveNotchInfo() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
		ReflectionHelpers.setStaticField(RomUtils.class, "cachedRom", null);
		shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		// The property set here yields the rectangle asserted below: left 378, top 0, right 702,
		// bottom 80.
		ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "0,378:80,702");

		NotchProvider rom = NotchManager.getProvider();
		NotchInfo info = rom.getNotchInfo(activity);

		assertTrue(rom instanceof OppoNotch);
		assertTrue(info.getHasNotch());
		assertEquals(new Rect(378, 0, 702, 80), info.getRect());

		// The Android P provider reports no notch for either an application context or the
		// activity.
		assertFalse(NotchManager.getAndroidPProvider().getNotchInfo(activity.getApplicationContext()).getHasNotch());
		assertFalse(NotchManager.getAndroidPProvider().getNotchInfo(activity).getHasNotch());
		ReflectionHelpers.setStaticField(RomUtils.class, "cachedRom", null);
	}
}
