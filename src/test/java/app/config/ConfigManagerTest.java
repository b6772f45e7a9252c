/*
 * Checks that loading the remote config stores this host's plugin rule as JSON in preferences,
 * with host version 1, plugin version 101 and the app id.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import app.util.PrefsStore;

import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

	@Test
	public void remoteConfigAppliesThePluginRuleOfThisHost() throws Exception {
		YsdkTesting.launch();
		// Removing the old rule first means the await below only passes once loadConfig has
		// written a fresh one.
		PrefsStore.remove("key_plugin_rule");

		ConfigManager.getInstance().loadConfig(0);

		YsdkTesting.await(() -> !"".equals(PrefsStore.get("key_plugin_rule", "")));
		JSONObject rule = new JSONObject((String) PrefsStore.get("key_plugin_rule", ""));
		assertEquals(1, rule.getInt("host_version"));
		assertEquals(101, rule.getInt("plugin_version"));
		assertEquals("1000000001", rule.getString("appid"));
	}
}
