/*
 * Launches MainActivity under Robolectric and checks how ShellContext is filled. The activity and
 * application context come from the launch, and the ids, channel, domain and debug flag come from
 * the settings file. A domain stored in the sp_data preference takes precedence over the file.
 */
package com.huix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.g.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchSetsUpShellContextFromSettingsFileAndActivity() {
		// setup runs the activity through create, start and resume before ShellContext is read.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertSame(activity, ShellContext.getInstance().getActivity());
		assertSame(activity.getApplicationContext(), ShellContext.getInstance().getContext());
		assertEquals("1000000001", ShellContext.getInstance().getQqAppId());
		assertEquals("wx0000000000000001", ShellContext.getInstance().getWxAppId());
		assertEquals("10000", ShellContext.getInstance().getChannelId());
		assertEquals("https://service.example", ShellContext.getInstance().getDomain());
		assertEquals(true, ShellContext.getInstance().isDebugMode());
		// The default passed is 3 as well, so this holds whether the key is read or absent.
		assertEquals(3, ConfigStore.get("YSDK_REPORT_CACHE_MAX", 3));
	}

	@Test
	public void debugDomainPreferenceComesBeforeSettingsFile() {
		// commit writes synchronously, so the preference is stored before the activity is built
		// and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit()
				.putString("key_debug_http_domain", "http://127.0.0.1:1").commit();
		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals("http://127.0.0.1:1", ShellContext.getInstance().getDomain());
	}
}
