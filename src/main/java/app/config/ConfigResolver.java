/*
 * Takes the sdk_conf object and, for each key whose value is a JSON array, creates a fresh handler
 * from the static name-to-class table and passes it that array. Keys not in the table, values that
 * are not arrays, and classes that do not implement ConfigRuleHandler are skipped.
 */
package app.config;

import android.text.TextUtils;

import app.storage.Logger2;
import com.tencent.ysdk.shell.framework.plugin.PluginRuleHandler;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从远端拉取下来的配置，进行分发处理
 */
class ConfigResolver {


    /**
     * Maps a rule name to a handler class; only plugin_rules is registered.
     */
    private static final HashMap handlers = new HashMap();

    static {
        // 初始化配置规则处理
        handlers.put("plugin_rules", PluginRuleHandler.class);
    }

    private void dispatchRule(String ruleName, JSONArray jsonArray) {
        if (TextUtils.isEmpty(ruleName) || jsonArray == null) {
            return;
        }
        Class c = (Class) handlers.get(ruleName);
        if (c == null) {
            return;
        }
        try {
            // A new instance is made on each dispatch, so a handler class needs an accessible
            // no-argument constructor; otherwise the exception is printed and the rule is dropped.
            Object ruleHandler = c.newInstance();
            if (ruleHandler instanceof ConfigRuleHandler) {
                ((ConfigRuleHandler)ruleHandler).handle(jsonArray);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }


    public void resolveConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        Logger2.d("YSDK_NEW_CONFIG", "resolveConfig: " + config.toString());
        // 这里将 所有的 配置项，逐一根据配置项名称分发给具体的实现类
        Iterator i = config.keys();
        while (i.hasNext()) {
            String key = (String) i.next();
            // optJSONArray gives null for values that are not arrays, and dispatchRule then
            // ignores them.
            JSONArray tmp = config.optJSONArray(key);
            dispatchRule(key, tmp);
        }
    }
}
