/*
 * Checks that FlingAnimator.fling reports a remaining distance that never grows from frame to
 * frame, ends at exactly 0 and calls onFinish once. Idling the paused main looper for one second
 * of fake time runs every frame.
 */
package com.obrenix.adengine.lk_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlingAnimatorTest {

	@Test
	public void reportsTheRemainingDistanceEachFrameUntilTheEnd() {
		List<Float> updates = new ArrayList<>();
		int[] finished = {0};
		new FlingAnimator().fling(1000, 0, 100, new FlingAnimator.Callback2() {
			@Override
			public void onUpdate(float position) {
				updates.add(position);
			}

			@Override
			public void onFinish() {
				finished[0]++;
			}
		}, null);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The first frame is expected near 84, within a tolerance of 1.
		assertEquals(84, updates.get(0), 1);
		for (int i = 1; i < updates.size(); i++) {
			assertTrue(updates.get(i) <= updates.get(i - 1));
		}
		// A tolerance of 0 means the last update must be exactly 0, not just close to it.
		assertEquals(0, updates.get(updates.size() - 1), 0);
		assertEquals(1, finished[0]);
	}
}
