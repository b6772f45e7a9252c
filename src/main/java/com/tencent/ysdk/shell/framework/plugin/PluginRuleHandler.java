package com.tencent.ysdk.shell.framework.plugin;

import app.config.ConfigRuleHandler;
import app.util.PrefsStore;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote "plugin_rules": the first rule for this host version (its "host_version") is kept as
 * the plugin to use, under key_plugin_rule, and the choice is reported.
 */
public class PluginRuleHandler implements ConfigRuleHandler {

	@Override
	public void handle(JSONArray rules) {
		JSONObject chosen = null;
		for (int i = 0; i < rules.length() && chosen == null; i++) {
			JSONObject rule = rules.optJSONObject(i);
			if (rule != null && rule.optInt("host_version", -1) == PluginManager.PLUGIN_HOST_VERSION) {
				chosen = rule;
			}
		}
		Map<String, String> report = new HashMap<String, String>();
		report.put("rules", String.valueOf(rules.length()));
		report.put("rule", String.valueOf(chosen));
		if (chosen != null) {
			PrefsStore.put("key_plugin_rule", chosen.toString());
		}
		PluginReporter.reportConfigResolve(report);
	}
}
