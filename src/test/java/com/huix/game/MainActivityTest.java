package com.huix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchSetsUpShellContextFromSettingsFileAndActivity() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertSame(activity, d.k().b());
		assertSame(activity.getApplicationContext(), d.k().e());
		assertEquals("1000000001", d.k().n());
		assertEquals("wx0000000000000001", d.k().q());
		assertEquals("10000", d.k().f());
		assertEquals("https://service.example", d.k().getDomain());
		assertEquals(true, d.k().s());
		assertEquals(3, a_2.a("YSDK_REPORT_CACHE_MAX", 3));
	}

	@Test
	public void debugDomainPreferenceComesBeforeSettingsFile() {
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit()
				.putString("key_debug_http_domain", "http://127.0.0.1:1").commit();
		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals("http://127.0.0.1:1", d.k().getDomain());
	}
}
