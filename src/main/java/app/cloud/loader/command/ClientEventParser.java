/*
 * Parses a JSON client event into a command and drops repeats by traceId. A traceId already seen
 * yields UnknownCommand; a new one is remembered before the factory builds the command. Null input
 * or bad JSON also yields UnknownCommand.
 */
package app.cloud.loader.command;

import android.text.TextUtils;

import app.storage.Logger2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ClientEventParser {

    /**
     * Static and shared by all parser instances for the life of the process, growing by one entry
     * per distinct traceId; events without a traceId are never deduplicated.
     */
    private static final Set traceIds = new HashSet<String>();

    public CgCommand parse(String eventJsonStr) {
        if (eventJsonStr == null) {
            return UnknownCommand.getInstance();
        }

        try {
            JSONObject jsonObject = new JSONObject(eventJsonStr);
            String eventType = jsonObject.optString("eventType");  // 事件类型
            String data = jsonObject.optString("data");  // 事件数据
            String traceId = jsonObject.optString("traceId");
            if (!TextUtils.isEmpty(traceId) && traceIds.contains(traceId)) {
                // traceId相同的事件已执行过，不再执行
                Logger2.info("YSDK_CG_LOGIN", "this command is executed:" + traceId);
                return UnknownCommand.getInstance();
            } else {
                if (!TextUtils.isEmpty(traceId)) {
                    // 记录已处理的事件
                    traceIds.add(traceId);
                    Logger2.info("YSDK_CG_LOGIN", "add this command:" + traceId);
                }
            }
            return CommandFactory.createCommand(eventType, data);
        } catch (Exception e) {
            Logger2.log("YSDK_CG_LOGIN", "parse client event fail." + e.getMessage());
        }
        return UnknownCommand.getInstance();
    }
}
