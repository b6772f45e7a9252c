/*
 * Checks that DisplayUtils reports the Robolectric display's metrics and that BackgroundTask runs
 * a job on a thread other than the caller's.
 */
package com.bytedance.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bytedance.common.utility.executor.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ByteDanceUtilityTest {

	@Test
	public void screenSizeAndBackgroundTask() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The size string is width, an asterisk, then height, all in pixels.
		assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, DisplayUtils.getScreenSize(context));
		assertEquals(metrics.densityDpi, DisplayUtils.getDensityDpi(context));

		CountDownLatch ran = new CountDownLatch(1);
		// A one-slot array lets the lambda hand back the thread it ran on. The latch's
		// countDown/await pair makes that write visible here before it is read.
		Thread[] worker = new Thread[1];
		BackgroundTask.execute(() -> {
			worker[0] = Thread.currentThread();
			ran.countDown();
		});
		// Fails if the task has not run within five seconds.
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), worker[0]);
	}
}
