/*
 * Contract for a handler that receives one named rule's JSON array from ConfigResolver.
 */
package app.config;

import org.json.JSONArray;

public interface ConfigRuleHandler {

    /**
     * 处理指定的 配置规则
     */
    void handle(JSONArray jsonArray);

}
