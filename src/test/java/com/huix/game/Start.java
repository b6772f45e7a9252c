package com.huix.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the backend stand-in, points the debug-domain preference at it, launches the
 * launcher Activity under Robolectric and prints what the app logs. Run it with
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		String backend = BackendServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit()
				.putString("key_debug_http_domain", backend).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("pap_trans_sdk", Context.MODE_PRIVATE).edit()
				.putString("debug_server", backend).commit();
		Robolectric.buildActivity(MainActivity.class).setup().resume();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}
}
