/*
 * Test helpers for the ADX SDK. init clears the manager singleton's config and starts AdTool with
 * device id did-1 and a callback. It then blocks in await until that callback has answered, and
 * await gets there by draining the Robolectric main looper.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.BackendServer;

import com.lannevel.adx.sdk.impl.LiquidAdManagerImpl;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the ADX SDK against the backend stand-in, and waits on its background answers. */
public final class AdxTesting {

	public static LiquidAdManager init(String baseUrl, boolean debug, Context context) {
		// The singleton keeps its config between tests, so clearing it makes this init load a
		// fresh one.
		LiquidAdManagerImpl.getInstance().adConfig = null;
		AtomicReference<Boolean> back = new AtomicReference<>();
		AdTool.initialize(new AdTool.Builder().setContext(context).setBaseUrl(baseUrl)
				.setDeviceId("did-1").setDebug(debug).build(), back::set);
		// Any answer ends the wait, whether the callback got true or false.
		await(() -> back.get() != null);
		return AdTool.getAdTool().getAdxManager();
	}

	public static LiquidAdManager init() throws Exception {
		return init(BackendServer.start(), false, RuntimeEnvironment.getApplication());
	}

	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			// Fails the test after 20 000 ms. Idling the main looper runs the callbacks the SDK
			// posted there.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	public static boolean tracked(String event, String uuid) {
		return BackendServer.requests().stream().anyMatch(r -> r.path.equals("/adx/track")
				&& event.equals(r.query.get("ev")) && uuid.equals(r.query.get("uuid")));
	}

	public static LiquidAdSlot slot(long slotId) {
		return new LiquidAdSlot.Builder().setSlotId(slotId).setOrientation(1).build();
	}
}
