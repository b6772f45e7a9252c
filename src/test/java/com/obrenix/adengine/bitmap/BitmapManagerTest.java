/*
 * Checks BitmapManager on a real PNG decoded at scale 0.5. In mode 3, getBitmap starts a
 * background load whose listener runs on the main looper with loaded=true. Mode 0 returns only
 * what is cached, and after clearCache it gives null. clearCache tells listeners loaded=false, and
 * mode 4 still yields a bitmap after the clear.
 */
package com.obrenix.adengine.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapManagerTest {

	@Test
	public void loadsInTheBackgroundTellsListenersOnTheMainThreadAndClears() throws Exception {
		File file = File.createTempFile("image", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40x20 source means scale 0.5 gives 20 wide and 10 high, the two sizes checked
			// below.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String path = file.getPath();
		BitmapManager manager = new BitmapManager();
		List<String> told = new ArrayList<>();
		manager.requestBitmap(path, 0.5f, (p, scale, loaded) -> {
			// Fails the load if the listener is called on any thread other than main.
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			told.add(p + " " + scale + " " + loaded);
		});

		// Mode 3 decodes in the background; whether it is done by the return is a race.
		manager.getBitmap(path, 0.5f, 3);
		// Polls up to 1000 times at 10 ms (about 10 s), draining the main looper each time so the
		// posted callback can run.
		for (int i = 0; i < 1000 && told.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(List.of(path + " 0.5 true"), told);
		Bitmap bitmap = manager.getBitmap(path, 0.5f, 0);
		assertEquals(20, bitmap.getWidth());
		assertEquals(10, manager.getEntry(path, 0.5f).getHeight());

		manager.clearCache();
		// The clear notification is posted to the main looper, so it only reaches told once the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(path + " 0.5 false", told.get(1));
		assertNull(manager.getBitmap(path, 0.5f, 0));
		assertNotNull(manager.getBitmap(path, 0.5f, 4));
		manager.destroy();
	}
}
